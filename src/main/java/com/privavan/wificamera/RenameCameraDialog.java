/*
 * Name dialog for one camera item: on OK the entered name goes to the adapter, which relabels the
 * item, saves its record if it has one, and rebinds the row.
 */
package com.privavan.wificamera;

import android.content.Context;

import com.privavan.upnpcamera.CameraItem;

final class RenameCameraDialog extends NameEditDialog {


	RenameCameraDialog(CameraListActivity cameralistactivity, Context context,
				CharSequence charsequence, CameraItem cameraitem1) {
		super(context, charsequence);
		activity = cameralistactivity;
		camera = cameraitem1;
	}

	@Override
	public final void onClickOK(NameEditDialog dialog) {
		// The item is looked up by identity at OK time, because the list may have been reloaded
		// while the dialog was open. The rename happens only when the item is still present.
		int i = activity.adapter.indexOf(camera);
		if(i >= 0) {
			String s = dialog.getName();
			activity.adapter.renameCamera(activity.cameraList, i, s);
		}
	}

	final CameraListActivity activity;

	private final CameraItem camera;
}
