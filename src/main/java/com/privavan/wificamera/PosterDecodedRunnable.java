/*
 * Applies one decoded poster to the video list on the UI thread.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.PosterItem;

final class PosterDecodedRunnable implements Runnable {

    final PosterDecodeListener listener;
    private final int requestId;
    private final PosterItem posterItem;
    private final int index;

    PosterDecodedRunnable(PosterDecodeListener decodeListener, int requestId, PosterItem posterItem, int index) {
        listener = decodeListener;
        this.requestId = requestId;
        this.posterItem = posterItem;
        this.index = index;
    }

    @Override
    public final void run() {
        // A result tagged with an older request id belongs to a page that has since been replaced,
        // so it is dropped; its index only fits the current list when the ids match.
        if (requestId == listener.activity.requestId) {
            listener.activity.listAdapter.updatePoster(listener.activity.listView, posterItem, index);
        }
    }
}
