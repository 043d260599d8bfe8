/*
 * Poster loader bound to the video list. Each received poster is logged and handed to the UI
 * thread as a PosterReceivedRunnable, which checks the request id and queues decoding.
 */
package com.privavan.wificamera;

import android.util.Log;

import com.privavan.upnpcamera.PosterItem;
import com.privavan.upnpcamera.PosterLoader;
import com.privavan.upnpcamera.PosterRequest;

import java.util.ArrayList;

final class PosterRequestListener extends PosterLoader {

    final VideoListActivity activity;

    PosterRequestListener(VideoListActivity owner, String baseUrl, ArrayList<PosterItem> videoList, int requestId) {
        super(baseUrl, videoList, requestId);
        activity = owner;
    }

    @Override
    public final void onPosterReceived(PosterRequest request) {
        Log.i("CameraActivity", "poster received: " + request.index);
        activity.runOnUiThread(new PosterReceivedRunnable(this, request));
    }
}
