package com.privavan.wificamera;

import com.privavan.upnpcamera.Resolution;

final class ResolutionPicker extends OptionPicker {
    
    final CameraSetupActivity activity2;

    ResolutionPicker(CameraSetupActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity2.resolution = Resolution.values()[index];
        this.activity2.resolutionText.setText(this.activity2.labels.resolutions[this.activity2.resolution
                .ordinal()]);
        this.activity2.resolutionText.setTextColor(this.activity2.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity2.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity2);
    }

}
