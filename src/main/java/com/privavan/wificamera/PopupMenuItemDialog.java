package com.privavan.wificamera;

import android.content.Context;

final class PopupMenuItemDialog extends PopupMenuDialog {

    final NetworkItemClickListener owner;
    private final String deviceUdn;

    PopupMenuItemDialog(NetworkItemClickListener listener, Context context, CharSequence title, String udn) {
        super(context, title);
        owner = listener;
        deviceUdn = udn;
    }

    @Override
    final void onItemSelected(PopupMenuDialog dialog, int itemCode) {
        dialog.dismiss();
        switch (itemCode) {
        case 0:
            owner.activity.camera.deleteApPoint(deviceUdn);
            break;
        }
    }
}
