/*
 * Each bitmap the frame grabber delivers is signalled to the preview activity's handler as an
 * empty message with code 13.
 */
package com.privavan.wificamera;

import com.privavan.lib.common.FrameGrabber;

final class PreviewRefreshTask extends FrameGrabber {


	PreviewRefreshTask(CameraPreviewActivity camerapreviewactivity, boolean flag) {
		super(flag);
		activity = camerapreviewactivity;
	}

	@Override
	public final void onBitmap() {
		activity.previewHandler.sendEmptyMessage(13);
	}

	final CameraPreviewActivity activity;
}
