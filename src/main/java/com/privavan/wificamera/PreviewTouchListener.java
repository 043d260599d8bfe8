/*
 * Preview touch handler that returns false for every event, leaving touches unconsumed so the
 * view's other handlers, such as its click listener, still receive them.
 */
package com.privavan.wificamera;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements android.view.View.OnTouchListener {


	PreviewTouchListener(CameraPreviewActivity camerapreviewactivity) {
		activity = camerapreviewactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}

	final CameraPreviewActivity activity;

}
