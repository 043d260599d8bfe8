package com.privavan.wificamera;

import com.privavan.upnpcamera.RecordMode;

final class ColorModePicker extends OptionPicker {
    
    final CameraSetupActivity activity6;

    ColorModePicker(CameraSetupActivity activity) {
        super(activity);
        this.activity6 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity6.colorMode = RecordMode.values()[index];
        this.activity6.colorModeText.setText(this.activity6.labels.colorModes[this.activity6.colorMode
                .ordinal()]);
        this.activity6.colorModeText.setTextColor(this.activity6.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity6.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity6);
    }

}
