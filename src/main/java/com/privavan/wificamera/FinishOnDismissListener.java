/*
 * Dialog button handler that dismisses the dialog and, when its flag is set, finishes the activity
 * and opens the camera list.
 */
package com.privavan.wificamera;

import android.content.DialogInterface;

final class FinishOnDismissListener implements android.content.DialogInterface.OnClickListener {

	final BaseCameraActivity activity;

	FinishOnDismissListener(BaseCameraActivity baseActivity) {
		activity = baseActivity;
		finishOnDismiss = true;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(finishOnDismiss) {
			// The activity is finished before the list is started, so the closed screen is not
			// left in the back stack.
			activity.finish();
			activity.openCameraList();
		}
	}

	private final boolean finishOnDismiss;
}
