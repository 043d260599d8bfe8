package com.privavan.wificamera;

import com.privavan.lib.common.FrameGrabber;
import com.privavan.lib.common.StreamReceiver;

/**
 * Passes preview frames from the stream to the activity's frame grabber.
 */
final class PreviewStreamThread extends StreamReceiver {

    final CameraPreviewActivity activity;

    PreviewStreamThread(CameraPreviewActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override public final void onFrame() {
        if (activity.frameGrabber != null) {
            byte[] frame = nextFrame();
            // The grabber is read once more after getFrame, because it may have been cleared in the
            // meantime, and that one reading is both checked and used.
            FrameGrabber grabber = activity.frameGrabber;
            if (frame != null && grabber != null) {
                grabber.submit(frame);
            }
        }
    }

    @Override public final void onError(int code) {
        // Only status code 3 is forwarded, as message 14 to previewHandler.
        if (code == 3) {
            activity.previewHandler.sendEmptyMessage(14);
        }
    }
    
}
