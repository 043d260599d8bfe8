/*
 * Stores the RecordMode at the chosen index as the colour mode and shows the colour-mode label at
 * that position in the modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.RecordMode;

final class ColorModePicker extends OptionPicker {
    
    ColorModePicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.colorMode = RecordMode.values()[index];
        this.activity.colorModeText.setText(this.activity.labels.colorModes[this.activity.colorMode
                .ordinal()]);
        this.activity.colorModeText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
