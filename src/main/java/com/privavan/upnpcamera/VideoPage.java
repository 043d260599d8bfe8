/*
 * Plain holder for one parsed listing page, filled field by field by VideoListFetcher before
 * onPage.
 */
package com.privavan.upnpcamera;

import java.util.ArrayList;

public final class VideoPage {
    public ArrayList<PosterItem> videos;
    public int currentPage;
    public int totalPages;
    public int requestId;
    final StreamController owner;

    public VideoPage(StreamController streamController) {
        this.owner = streamController;
    }
}
