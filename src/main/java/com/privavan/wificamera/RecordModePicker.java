package com.privavan.wificamera;

import com.privavan.upnpcamera.VehicleMode;

final class RecordModePicker extends OptionPicker {
    
    final CameraSetupActivity activity5;

    RecordModePicker(CameraSetupActivity activity) {
        super(activity);
        this.activity5 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity5.recordMode = VehicleMode.values()[index];
        this.activity5.recordModeText.setText(this.activity5.labels.recordModes[this.activity5.recordMode
                .ordinal()]);
        this.activity5.recordModeText.setTextColor(this.activity5.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity5.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity5);
    }

}
