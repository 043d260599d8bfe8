/*
 * Stores the AudioState at the chosen index as the record-audio setting and shows its label at
 * that position in the modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.AudioState;

final class RecordAudioPicker extends OptionPicker {
    
    RecordAudioPicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.recordAudio = AudioState.values()[index];
        this.activity.recordAudioText.setText(this.activity.labels.recordAudioModes[this.activity.recordAudio
                .ordinal()]);
        this.activity.recordAudioText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
