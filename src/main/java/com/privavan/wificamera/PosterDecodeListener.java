/*
 * Receives decoded posters and hands each one to the UI thread with its list index and request id,
 * so PosterDecodedRunnable can update the list there and drop stale results.
 */
package com.privavan.wificamera;

import android.util.Log;

import com.privavan.upnpcamera.PosterDecoder;
import com.privavan.upnpcamera.PosterItem;

final class PosterDecodeListener extends PosterDecoder {

    final VideoListActivity activity;

    PosterDecodeListener(VideoListActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDecoded(PosterItem posterItem, int index, int requestId) {
        Log.i("CameraActivity", "Poster decoded: " + index);
        activity.runOnUiThread(new PosterDecodedRunnable(this, requestId, posterItem, index));
    }
}
