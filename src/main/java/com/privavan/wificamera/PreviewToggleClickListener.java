package com.privavan.wificamera;

import android.view.View;

final class PreviewToggleClickListener implements android.view.View.OnClickListener {


	PreviewToggleClickListener(CameraPreviewActivity camerapreviewactivity) {
		activity = camerapreviewactivity;
	}

	@Override
	public final void onClick(View view) {
		// Flips control visibility and redraws. scheduleControlsHide runs only when the controls go
		// from hidden to shown.
		activity.controlsVisible = !activity.controlsVisible;
		activity.updateUi();
		if(activity.controlsVisible)
			activity.scheduleControlsHide();
	}

	final CameraPreviewActivity activity;

}
