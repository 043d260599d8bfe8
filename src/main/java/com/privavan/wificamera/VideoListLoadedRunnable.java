/*
 * Applies a loaded page of videos on the UI thread if it belongs to the latest request.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.VideoPage;

final class VideoListLoadedRunnable implements Runnable {

    final VideoListRequest listener;
    private final VideoPage page;

    VideoListLoadedRunnable(VideoListRequest request, VideoPage videoPage) {
        listener = request;
        page = videoPage;
    }

    @Override
    public final void run() {
        // A page from an older request is dropped entirely, so the page counters and the list stay
        // those of the newest request.
        if (page.requestId == listener.activity.requestId) {
            VideoListActivity.startListTask(listener.activity, page.videos);
            listener.activity.pageCount = page.totalPages;
            listener.activity.pageIndex = page.currentPage;
            listener.activity.updatePageControls();
            VideoListActivity.hideLoading(listener.activity);

            // setItems runs after the page counters and loading bar are updated, and it also
            // clears any selection left from the previous page.
            listener.activity.listAdapter.setItems(page.videos);
            VideoListActivity.updateEmptyText(listener.activity);
        }
    }
}
