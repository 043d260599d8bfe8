/*
 * Toggles one video's selection, held in the item's ready field, and keeps the adapter's
 * selectedCount in step.
 */
package com.privavan.wificamera;

import android.view.View;

import com.privavan.upnpcamera.PosterItem;

final class VideoCheckClickListener implements View.OnClickListener {

    final VideoItemAdapter adapter;
    private final int position;

    VideoCheckClickListener(VideoItemAdapter aa, int pos) {
        adapter = aa;
        position = pos;
    }

    @Override
    public final void onClick(View v) {
        PosterItem item = adapter.items.get(position);
        if (item.ready) {
            item.ready = false;
            adapter.selectedCount--;
            // onSelectionChanged fires only when the count crosses zero (1 to 0 here, 0 to 1
            // below). The activity's button therefore updates when the selection becomes empty or
            // non-empty, not on every change.
            if (adapter.selectedCount == 0) {
                adapter.onSelectionChanged();
            }
        } else {
            item.ready = true;
            adapter.selectedCount++;
            if (adapter.selectedCount == 1) {
                adapter.onSelectionChanged();
            }
        }
    }

}
