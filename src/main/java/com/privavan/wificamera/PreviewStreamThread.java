package com.privavan.wificamera;

import com.privavan.media.stream.FrameStreamReader;

/**
 * Passes preview frames from the stream to the activity's frame grabber.
 */
final class PreviewStreamThread extends FrameStreamReader {

    final CameraPreviewActivity activity;

    PreviewStreamThread(CameraPreviewActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override public final void onFrameAvailable() {
        if (activity.frameGrabber != null) {
            byte[] frame = getFrame();
            // The grabber is checked again after getFrame, because it may have been cleared in the
            // meantime.
            if (frame != null && activity.frameGrabber != null) {
                activity.frameGrabber.onFrame(frame);
            }
        }
    }

    @Override public final void onStatusChanged(int code) {
        // Only status code 3 is forwarded, as message 14 to handler2.
        if (code == 3) {
            activity.handler2.sendEmptyMessage(14);
        }
    }
    
}
