/*
 * A concrete list adapter over the camera items held by ThisApp, in which a browse-button click
 * opens the video list for the item at that row.
 */
package com.privavan.wificamera;

import android.content.Context;

import com.privavan.upnpcamera.CameraItem;

final class CameraClickAdapter extends CameraListAdapter {

	public CameraClickAdapter(CameraListActivity cameralistactivity, Context context1) {
		// The item list comes from the activity's application, while the context argument supplies
		// inflater and resources.
		super(context1, ((ThisApp)cameralistactivity.getApplicationContext()).getCameraItems());
		activity = cameralistactivity;
	}

	@Override
	public final void onItemClick(CameraListAdapter listadapter, int i) {
	    CameraItem cameraitem = (CameraItem)listadapter.getItem(i);
	    activity.openVideoList(cameraitem);
	}

	final CameraListActivity activity;
}
