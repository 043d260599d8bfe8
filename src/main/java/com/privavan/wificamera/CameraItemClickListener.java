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
	    // The row is resolved through the activity's adapter, not through the AdapterView, so i
	    // must index that adapter's list.
	    android.widget.Adapter adapter = activity.adapter;
	    CameraItem cameraitem = (CameraItem)adapter.getItem(i);
	    activity.openPreview(cameraitem);
	}

	final CameraListActivity activity;
}
