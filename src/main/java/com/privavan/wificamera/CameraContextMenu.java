/*
 * Opens the action chosen from a camera's long-press menu, but only while that exact item is still
 * in the adapter.
 */
package com.privavan.wificamera;

import android.content.Context;

import com.privavan.upnpcamera.CameraItem;

/**
 * Menu for one camera item. The listener field is the long-click listener; its list activity is
 * reached through it.
 */
final class CameraContextMenu extends PopupMenuDialog {


	CameraContextMenu(CameraItemLongClickListener cameraitemlongclicklistener, Context context,
					CharSequence charsequence, CameraItem cameraitem1) {
		super(context, charsequence);
		listener = cameraitemlongclicklistener;
		camera = cameraitem1;
	}

	@Override
	final void onItemSelected(PopupMenuDialog popupmenudialog, int i) {
		// The dialog is dismissed before the lookup, so it closes even when the item is gone.
		popupmenudialog.dismiss();
		CameraListAdapter cameralistadapter = listener.activity.adapter;
		int j = cameralistadapter.indexOf(camera);
		if(j >= 0) {
			switch(i) {
			case 0:
				listener.activity.showLabelDialog(camera);
				break;

			case 1:
			// Codes 1 (save) and 2 (remove) share one path, because onItemAction itself chooses
			// between deleting and creating the record from hasDevice.
			case 2:
				listener.activity.adapter.onItemAction(listener.activity.cameraList, j);
				break;

			case 3:
				listener.activity.openSetup(camera);
				break;
			}
		}
	}

	final CameraItemLongClickListener listener;

	private final CameraItem camera;
}
