package com.privavan.wificamera;

import android.content.DialogInterface;

final class AddCameraConfirmListener implements DialogInterface.OnClickListener {
    final AddCameraActivity activity;

    AddCameraConfirmListener(AddCameraActivity ac) {
        activity = ac;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the prompt, then asks for another preview frame to scan; the button index is not
        // checked, so any button using this listener scans again.
        dialog.dismiss();
        activity.camera.requestPreviewFrame(activity);
    }
}
