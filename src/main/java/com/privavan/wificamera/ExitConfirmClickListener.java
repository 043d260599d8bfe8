/*
 * Confirming exit powers the camera off, closes the dialog and then finishes the preview activity.
 */
package com.privavan.wificamera;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    
    final CameraPreviewActivity activity;

    ExitConfirmClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        activity.camera.powerOff();
        dialog.dismiss();
        activity.finish();
    }
}
