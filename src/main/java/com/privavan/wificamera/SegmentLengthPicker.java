package com.privavan.wificamera;

import com.privavan.upnpcamera.SegmentLength;

final class SegmentLengthPicker extends OptionPicker {
    
    final CameraSetupActivity activity4;

    SegmentLengthPicker(CameraSetupActivity activity) {
        super(activity);
        this.activity4 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity4.segment = SegmentLength.values()[index];
        this.activity4.segmentText.setText(this.activity4.labels.segmentLengths[this.activity4.segment
                .ordinal()]);
        this.activity4.segmentText.setTextColor(this.activity4.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity4.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity4);
    }

}
