/*
 * When a dialog is dismissed, logs it and then reloads the camera list, clears control states and
 * refreshes the list, in that order.
 */
package com.privavan.wificamera;

import android.content.DialogInterface;
import android.util.Log;

final class CameraListDismissListener implements android.content.DialogInterface.OnDismissListener {


	CameraListDismissListener(CameraListActivity cameralistactivity) {
		activity = cameralistactivity;

	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		Log.i("CameraList", "dismissed");
		CameraListActivity.loadCameraList(activity);
		CameraListActivity.clearControlStates(activity);
		CameraListActivity.refreshCameraList(activity);
	}

	final CameraListActivity activity;
}
