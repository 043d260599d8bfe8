/*
 * Feeds a ListView with one row per network name from the list given at construction. The adapter
 * keeps that list rather than a copy, so later changes to it appear once the view refreshes. Rows
 * reuse their views through a NetworkViewHolder stored as the view tag.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class NetworkListAdapter extends BaseAdapter {

    private ArrayList<String> networkNames;

    private LayoutInflater inflater;

    public NetworkListAdapter(Context context, ArrayList<String> names) {
        this.networkNames = names;
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return this.networkNames.size();
    }

    public final Object getItem(int position) {
        return this.networkNames.get(position);
    }

    /**
     * Every item reports id 0.
     */
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * A row is inflated and its text view looked up only when no view is recycled. A recycled row
     * takes its holder from the tag.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        NetworkViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_network_list, null);
            holder = new NetworkViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.network_name);
            convertView.setTag(holder);
        } else {
            holder = (NetworkViewHolder) convertView.getTag();
        }
        String name = this.networkNames.get(position);
        holder.nameView.setText(name);
        return convertView;
    }
}
