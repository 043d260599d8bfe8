/*
 * Long-pressing the add control opens AddNetworkActivity with the boolean extra "AddCamera" set,
 * for a result with request code 1; returning true consumes the long click.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.view.View;

final class AddCameraLongClickListener implements android.view.View.OnLongClickListener {


	AddCameraLongClickListener(CameraListActivity cameralistactivity) {
		activity = cameralistactivity;
	}

	@Override
	public final boolean onLongClick(View view) {  
		Intent intent = new Intent(activity, AddNetworkActivity.class);
		intent.putExtra("AddCamera", true);
		activity.startActivityForResult(intent, 1);
		return true;
	}

	final CameraListActivity activity;
}
