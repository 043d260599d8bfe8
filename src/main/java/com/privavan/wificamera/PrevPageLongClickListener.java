/*
 * Long-pressing the previous-page control jumps to the first page, reloading only if not already
 * there; returning true marks the press as handled.
 */
package com.privavan.wificamera;

import android.view.View;

final class PrevPageLongClickListener implements View.OnLongClickListener {

    final VideoListActivity activity;

    PrevPageLongClickListener(VideoListActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (activity.pageIndex > 0) {
            activity.pageIndex = 0;
            activity.reloadPage();
        }
        return true;
    }
}
