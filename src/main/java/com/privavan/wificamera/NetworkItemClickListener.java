/*
 * Tapping a network row looks up its SSID in the activity's list by position. It then opens a
 * popup menu built with that SSID, with one remove entry at index 0.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.AdapterView;

final class NetworkItemClickListener implements AdapterView.OnItemClickListener {
    
    final NetworkSetupActivity activity;

    NetworkItemClickListener(NetworkSetupActivity activity) {
        this.activity = activity;
    }

    @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String network = this.activity.ssidList.get(position);
        PopupMenuDialog menuDialog = new PopupMenuItemDialog(this, this.activity, network, network);
        menuDialog.addItem(this.activity.getText(R.string.menu_remove_network), 0);
        menuDialog.show();
    }
}
