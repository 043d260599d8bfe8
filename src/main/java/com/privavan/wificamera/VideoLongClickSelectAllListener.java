/*
 * Long-pressing a row's check box selects every row, or clears every row if that row was already
 * selected, then sets selectedCount to match and redraws the list.
 */
package com.privavan.wificamera;

import android.view.View;

import com.privavan.upnpcamera.PosterItem;

final class VideoLongClickSelectAllListener implements View.OnLongClickListener {

    final VideoItemAdapter adapter;
    private final int position;

    VideoLongClickSelectAllListener(VideoItemAdapter videoItemAdapter, int pos) {
        adapter = videoItemAdapter;
        position = pos;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean toSelect = !adapter.items.get(position).ready;
        for (PosterItem item : adapter.items) {
            item.ready = toSelect;
        }
        adapter.selectedCount = toSelect ? adapter.items.size() : 0;

        adapter.notifyDataSetChanged();
        // Unlike a single toggle, this fires onSelectionChanged every time, even when the count
        // was already 0 or full.
        adapter.onSelectionChanged();

        return true;
    }

}
