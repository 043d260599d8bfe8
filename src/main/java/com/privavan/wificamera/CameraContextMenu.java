package com.privavan.wificamera;

import android.content.Context;

import com.privavan.upnpcamera.CameraItem;

/**
 * Menu for one camera item. The activity field is the long-click listener; its list activity is
 * reached through it.
 */
final class CameraContextMenu extends PopupMenuDialog {


	CameraContextMenu(CameraItemLongClickListener cameraitemlongclicklistener, Context context,
					CharSequence charsequence, CameraItem cameraitem1) {
		super(context, charsequence);
		activity = cameraitemlongclicklistener;
		camera = cameraitem1;
	}

	@Override
	final void onItemSelected(PopupMenuDialog popupmenudialog, int i) {
		popupmenudialog.dismiss();
		CameraListAdapter cameralistadapter = activity.activity.adapter;
		// The item is looked up again by identity. If it was removed while the menu was open,
		// nothing happens.
		int j = cameralistadapter.indexOf(camera);
		if(j >= 0) {
			switch(i) {
			case 0:
				activity.activity.showLabelDialog(camera);
				break;

			case 1:
			// Save and remove share onItemAction, which decides by whether the item has a stored
			// record.
			case 2:
				activity.activity.adapter.onItemAction(activity.activity.cameraList, j);
				break;

			case 3:
				activity.activity.openSetup(camera);
				break;
			}
		}
	}

	final CameraItemLongClickListener activity;

	private final CameraItem camera;
}
