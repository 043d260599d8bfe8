/*
 * Opens a tapped recording in another app by sending a view intent with the file URL built by the
 * activity and the item's type.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.privavan.upnpcamera.PosterItem;

final class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final VideoListActivity activity;

    VideoItemClickListener(VideoListActivity owner) {
        activity = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PosterItem item = (PosterItem) activity.listAdapter.getItem(position);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = VideoListActivity.getFileUrl(activity, item);
        // The item's title holds the recording's type, e.g. "video/mp4", from the page's source tag.
        intent.setDataAndType(Uri.parse(url), item.type);
        // With no app able to handle the intent, startActivity throws; every exception is
        // swallowed, so the tap does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
