/*
 * Stores the SegmentLength at the chosen index and shows the segment-length label at that position
 * in the modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.SegmentLength;

final class SegmentLengthPicker extends OptionPicker {
    
    SegmentLengthPicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.segment = SegmentLength.values()[index];
        this.activity.segmentText.setText(this.activity.labels.segmentLengths[this.activity.segment
                .ordinal()]);
        this.activity.segmentText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
