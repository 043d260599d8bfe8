/*
 * Action menu for one saved network, identified by the SSID given at construction. Code 0 asks the
 * camera to delete that network; any other code only closes the menu.
 */
package com.privavan.wificamera;

import android.content.Context;

final class PopupMenuItemDialog extends PopupMenuDialog {

    final NetworkItemClickListener owner;
    private final String ssid;

    PopupMenuItemDialog(NetworkItemClickListener listener, Context context, CharSequence title, String ssid) {
        super(context, title);
        owner = listener;
        this.ssid = ssid;
    }

    @Override
    final void onItemSelected(PopupMenuDialog dialog, int itemCode) {
        dialog.dismiss();
        switch (itemCode) {
        case 0:
            owner.activity.camera.deleteApPoint(ssid);
            break;
        }
    }
}
