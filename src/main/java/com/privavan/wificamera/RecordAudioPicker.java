package com.privavan.wificamera;

import com.privavan.upnpcamera.AudioState;

final class RecordAudioPicker extends OptionPicker {
    
    final CameraSetupActivity activity7;

    RecordAudioPicker(CameraSetupActivity activity) {
        super(activity);
        this.activity7 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity7.recordAudio = AudioState.values()[index];
        this.activity7.recordAudioText.setText(this.activity7.labels.recordAudioModes[this.activity7.recordAudio
                .ordinal()]);
        this.activity7.recordAudioText.setTextColor(this.activity7.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity7.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity7);
    }

}
