/*
 * Shows the security chooser without the first entry of securityTypes, so indices shift by one:
 * securityIndex 3 preselects row 2, and 0 preselects row 0.
 */
package com.privavan.wificamera;

import android.view.View;

final class SecurityClickListener implements View.OnClickListener {

    final AddNetworkActivity activity;

    SecurityClickListener(AddNetworkActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        // securityTypes needs at least one entry for this length to be valid.
        String[] items = new String[activity.securityTypes.length - 1];
        System.arraycopy(activity.securityTypes, 1, items, 0, items.length);
        int index = activity.securityIndex > 0 ? activity.securityIndex - 1 : 0;
        new SecurityDialog(this, activity, items, index).show();
    }

}
