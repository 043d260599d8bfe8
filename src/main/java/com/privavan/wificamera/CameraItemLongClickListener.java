/*
 * Builds and shows a camera's long-press menu, titled with its display label, whose item codes
 * CameraContextMenu maps back to actions.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.AdapterView;

import com.privavan.upnpcamera.CameraItem;

final class CameraItemLongClickListener implements AdapterView.OnItemLongClickListener {

	CameraItemLongClickListener(CameraListActivity cameralistactivity) {
		activity = cameralistactivity;

	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterview, View view,
										 int i, long l) {
		CameraListAdapter cameralistadapter = activity.adapter;
		CameraItem cameraitem = (CameraItem)cameralistadapter.getItem(i);
		PopupMenuDialog popupmenudialog = new CameraContextMenu(this, activity, cameraitem.getDisplayLabel(), cameraitem);
		popupmenudialog.addItem(activity.getText(R.string.menu_rename_camera), 0);
		// Only one of save (1) and remove (2) is added, chosen by whether the item already has a
		// stored record. Setup (3) appears only when a live camera is attached.
		if(cameraitem.hasDevice()) {
			popupmenudialog.addItem(activity.getText(R.string.menu_remove_camera), 2);
		} else {
			popupmenudialog.addItem(activity.getText(R.string.menu_save_camera), 1);
		}
		if(cameraitem.hasCamera()) {
			popupmenudialog.addItem(activity.getText(R.string.menu_setup_camera), 3);
		}
		popupmenudialog.show();
		// Returning true consumes the long press, so no regular item click follows.
		return true;
	}

	final CameraListActivity activity;
}
