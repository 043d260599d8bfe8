/*
 * Stores the VehicleMode at the chosen index as the record mode and shows the record-mode label at
 * that position in the modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.VehicleMode;

final class RecordModePicker extends OptionPicker {
    
    RecordModePicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.recordMode = VehicleMode.values()[index];
        this.activity.recordModeText.setText(this.activity.labels.recordModes[this.activity.recordMode
                .ordinal()]);
        this.activity.recordModeText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
