/*
 * On the UI thread, queues a downloaded poster for decoding if it belongs to the current request.
 */
package com.privavan.wificamera;

import android.util.Log;

import com.privavan.upnpcamera.PosterItem;
import com.privavan.upnpcamera.PosterRequest;

final class PosterReceivedRunnable implements Runnable {

    final PosterRequestListener listener;
    private final PosterRequest request;

    PosterReceivedRunnable(PosterRequestListener requestListener, PosterRequest posterRequest) {
        listener = requestListener;
        request = posterRequest;
    }

    @Override
    public final void run() {
        // Stale requests are skipped, so posters from a previous page are not decoded.
        if (request.id == listener.activity.requestId) {
            listener.activity.startPosterDecoder();
            // Tagging the decoder with the current id lets PosterDecodedRunnable check the result
            // again later.
            listener.activity.posterDecoder.setRequestId(listener.activity.requestId);
            // request.index is a position in the adapter's list; the null check only covers a null
            // entry, not an out-of-range index.
            PosterItem item = listener.activity.listAdapter.getItems().get(request.index);
            if (item == null) {
                Log.e("CameraActivity", "poster video item not found!");
            } else {
                listener.activity.posterDecoder.enqueue(item, request.index);
            }
        }
    }
}
