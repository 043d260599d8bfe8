/*
 * Popup list of scanned networks. Choosing a row closes it and passes the row's code, which is
 * that scan result's index, to selectNetwork.
 */
package com.privavan.wificamera;

import android.content.Context;

final class NetworkPopupMenu extends PopupMenuDialog {

    final NetworkScanClickListener owner;

    NetworkPopupMenu(NetworkScanClickListener listener, Context context, CharSequence title) {
        super(context, title);
        owner = listener;
    }

    @Override
    final void onItemSelected(PopupMenuDialog dialog, int itemCode) {
        dialog.dismiss();
        owner.activity.selectNetwork(itemCode);
    }

}
