/*
 * Stores the Resolution at the chosen index and shows the resolution label at that position in the
 * modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.Resolution;

final class ResolutionPicker extends OptionPicker {
    
    ResolutionPicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.resolution = Resolution.values()[index];
        this.activity.resolutionText.setText(this.activity.labels.resolutions[this.activity.resolution
                .ordinal()]);
        this.activity.resolutionText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
