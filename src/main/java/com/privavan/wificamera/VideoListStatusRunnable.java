package com.privavan.wificamera;

final class VideoListStatusRunnable implements Runnable {

    final VideoListRequest listener;
    private final int requestId;

    VideoListStatusRunnable(VideoListRequest request, int requestId) {
        listener = request;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Progress from a superseded request is ignored; only the current one refreshes the
        // storage display.
        if (requestId == listener.activity.requestId) {
            VideoListActivity.refreshStorage(listener.activity);
        }
    }
}
