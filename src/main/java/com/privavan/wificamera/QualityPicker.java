/*
 * Stores the VideoQuality at the chosen index and shows the quality label at that position in the
 * modified colour. It then shows the control bars and the restart hint check.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.VideoQuality;

final class QualityPicker extends OptionPicker{
    
    QualityPicker(CameraSetupActivity activity) {
        super(activity);
    }

    @Override public final void onItemSelected(int index) {
        this.activity.quality = VideoQuality.values()[index];
        this.activity.qualityText.setText(this.activity.labels.qualities[this.activity.quality
                .ordinal()]);
        this.activity.qualityText.setTextColor(this.activity.modifiedTextColor);
        this.activity.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity);
    }

}
