/*
 * A tap on a row looks up the camera item at that adapter position and opens its preview.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.AdapterView;

import com.privavan.upnpcamera.CameraItem;

final class CameraItemClickListener implements AdapterView.OnItemClickListener {

	CameraItemClickListener(CameraListActivity cameralistactivity) {
		activity = cameralistactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
	    // The position is used directly as the adapter index, so rows must correspond one-to-one
	    // with adapter items.
	    CameraItem cameraitem = (CameraItem)activity.adapter.getItem(i);
	    activity.openPreview(cameraitem);
	}

	final CameraListActivity activity;
}
