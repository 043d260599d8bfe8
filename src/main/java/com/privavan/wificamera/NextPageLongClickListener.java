/*
 * Long-pressing the next-page control jumps to the last page, reloading only when not already
 * there; for example, pageIndex 2 of pageCount 5 becomes 4.
 */
package com.privavan.wificamera;

import android.view.View;

final class NextPageLongClickListener implements View.OnLongClickListener {

    final VideoListActivity activity;

    NextPageLongClickListener(VideoListActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (activity.pageIndex + 1 < activity.pageCount) {
            activity.pageIndex = activity.pageCount - 1;
            activity.reloadPage();
        }
        // Returning true marks the long press as handled.
        return true;
    }
}
