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
        // Progress from a superseded request is ignored; only the current one hides the loading
        // bar.
        if (requestId == listener.activity.requestId) {
            VideoListActivity.hideLoading(listener.activity);
        }
    }
}
