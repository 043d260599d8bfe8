/*
 * The browse button's click passes the row position, fixed when getView built this listener, to
 * the adapter's onItemClick.
 */
package com.privavan.wificamera;

import android.view.View;

final class CameraButtonClickListener implements android.view.View.OnClickListener {


	CameraButtonClickListener(CameraListAdapter cameralistadapter, int i) {
		adapter = cameralistadapter;
		position = i;
	}

	@Override
	public final void onClick(View view) {
		adapter.onItemClick(adapter, position);
	}

	final CameraListAdapter adapter;

	private final int position;
}
