/*
 * Translates a tapped row position into the code that addItem stored for that row, then passes it
 * to the dialog's onItemSelected.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.AdapterView;

final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {

    final PopupMenuDialog dialog;

    PopupMenuItemClickListener(PopupMenuDialog dlg) {
        dialog = dlg;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int itemCode = dialog.itemCodes.get(position);
        dialog.onItemSelected(dialog, itemCode);
    }

}
