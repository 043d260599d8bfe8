/*
 * Dialog button handler that just dismisses the dialog it is attached to and does nothing else.
 */
package com.privavan.wificamera;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    
    final CameraPreviewActivity activity;

    DismissClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
