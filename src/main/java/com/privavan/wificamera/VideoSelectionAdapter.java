/*
 * Video adapter that refreshes the activity's mark button when the selection becomes empty or
 * non-empty, and after a select-all toggle.
 */
package com.privavan.wificamera;

import android.content.Context;

final class VideoSelectionAdapter extends VideoItemAdapter {

    final VideoListActivity activity;

    VideoSelectionAdapter(VideoListActivity owner, Context context) {
        super(context);
        activity = owner;
    }

    @Override
    final void onSelectionChanged() {
        activity.updateMarkButton();
    }

}
