/*
 * Stream controller that fetches one page of the video list for a page number, storage location
 * and query, tagged with a request id. Both outcomes are posted to the UI thread, where that id is
 * compared with the activity's current one.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.StorageLocation;
import com.privavan.upnpcamera.StreamController;
import com.privavan.upnpcamera.VideoPage;

final class VideoListRequest extends StreamController {

    final VideoListActivity activity;

    VideoListRequest(VideoListActivity owner, String baseUrl, int page, StorageLocation storageLocation, int requestId, String query) {
        super(baseUrl, page, storageLocation, requestId, query);
        activity = owner;
    }

    @Override
    public final void onFailed(int requestId) {
        activity.runOnUiThread(new VideoListStatusRunnable(this, requestId));
    }

    @Override
    public final void onPage(VideoPage videoPage) {
        activity.runOnUiThread(new VideoListLoadedRunnable(this, videoPage));
    }
}
