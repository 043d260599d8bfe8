package com.privavan.wificamera;

import com.privavan.upnpcamera.VideoQuality;

final class QualityPicker extends OptionPicker{
    
    final CameraSetupActivity activity3;

    QualityPicker(CameraSetupActivity activity) {
        super(activity);
        this.activity3 = activity;
    }

    /**
     * The index is the enum ordinal and never 0, because ChoiceDialog adds 1. The labels must
     * follow the enum order.
     */
    @Override public final void onItemSelected(int index) {
        this.activity3.quality = VideoQuality.values()[index];
        this.activity3.qualityText.setText(this.activity3.labels.qualities[this.activity3.quality
                .ordinal()]);
        this.activity3.qualityText.setTextColor(this.activity3.modifiedTextColor);
        // The changed option is marked with a distinct color, and the control bars are shown so
        // the change can be applied.
        this.activity3.setControlBarsVisible(true);
        CameraSetupActivity.showRestartHintIfRecording(this.activity3);
    }

}
