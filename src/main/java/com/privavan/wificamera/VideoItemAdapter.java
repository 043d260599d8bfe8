/*
 * List adapter for camera recordings: each row shows the time and date from the item's timestamp,
 * a poster image and a selection check box. Selection lives in each item's ready flag, and
 * selectedCount is a running total kept by the check-box listeners. Subclasses get
 * onSelectionChanged when that total becomes zero or non-zero, and after every select-all toggle.
 * Posters arrive later through updatePoster, which redraws only a row that is on screen.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavan.upnpcamera.PosterItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class VideoItemAdapter extends BaseAdapter {

    /**
     * Created once, in the default locale, when the class loads, and shared by all adapters.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance();
    private static final DateFormat timeFormat = DateFormat.getTimeInstance();

    /**
     * Package-visible so the check-box listeners can toggle items; setItems replaces this
     * reference with the caller's list.
     */
    ArrayList<PosterItem> items;
    private LayoutInflater inflater;
    private Drawable defaultPoster;
    /**
     * Number of items whose ready flag is true; the click listeners, setItems and clearItems keep
     * it in step.
     */
    int selectedCount;

    public VideoItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        defaultPoster = context.getResources().getDrawable(R.drawable.ic_video_poster);
        items = new ArrayList<PosterItem>();
    }

    /**
     * Fills every view of a row. It is used by getView and again for in-place poster updates.
     */
    private void bindView(ViewHolder viewHolder, int position) {
        PosterItem item = items.get(position);

        // On a parse failure the time and date views are left empty.
        try {
            Date date = item.parseTimestamp();
            viewHolder.videoTime.setText(timeFormat.format(date));
            viewHolder.videoDate.setText(dateFormat.format(date));
        } catch (Exception ex) {
            viewHolder.videoTime.setText("");
            viewHolder.videoDate.setText("");
        }
        viewHolder.checkBox.setChecked(item.ready);

        // thumbnail stays null until updatePoster copies the decoded bitmap in, so rows show the
        // default poster until then.
        if (item.thumbnail != null) {
            viewHolder.poster.setImageBitmap(item.thumbnail);
        } else {
            viewHolder.poster.setImageDrawable(defaultPoster);
        }
    }

    abstract void onSelectionChanged();

    public final void updatePoster(ListView listView, PosterItem posterItem, int index) {
        // The bitmap is stored even for rows off screen, so bindView shows it when the row scrolls
        // back in.
        posterItem.thumbnail = posterItem.bitmap;

        // Example: with rows 10 to 15 visible, index 12 becomes child 2, while index 20 returns
        // here.
        if (index < listView.getFirstVisiblePosition() || index > listView.getLastVisiblePosition()) {
            return;
        }
        // child views are indexed relative to the first visible row
        View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            bindView(viewHolder, index);
        } else {
            // If no child view exists at that offset, the whole list is redrawn instead.
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself. Every item is unselected, and a nonzero count is reset to 0,
     * which fires onSelectionChanged.
     */
    public final void setItems(ArrayList<PosterItem> videoList) {
        items = videoList;

        notifyDataSetChanged();

        for (PosterItem item : videoList) {
            item.ready = false;
        }

        if (selectedCount != 0) {
            selectedCount = 0;
            onSelectionChanged();
        }
    }

    public final int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Clears the current list in place, which also empties the list the caller passed to setItems.
     */
    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
        if (selectedCount != 0) {
            selectedCount = 0;
            onSelectionChanged();
        }
    }

    public final ArrayList<PosterItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id given to click listeners tells rows apart by nothing.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view keeps its holder in the tag, so the findViewById lookups happen once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_list, null);

            viewHolder = new ViewHolder();
            viewHolder.videoTime = (TextView) convertView.findViewById(R.id.video_time);
            viewHolder.videoDate = (TextView) convertView.findViewById(R.id.video_date);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            viewHolder.poster = (ImageView) convertView.findViewById(R.id.img_poster);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // New listeners are set on every bind because a recycled row may now show a different
        // position.
        viewHolder.checkBox.setOnClickListener(new VideoCheckClickListener(this, position));
        viewHolder.checkBox.setOnLongClickListener(new VideoLongClickSelectAllListener(this, position));
        bindView(viewHolder, position);

        return convertView;
    }
}
