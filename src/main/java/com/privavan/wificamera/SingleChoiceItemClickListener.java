/*
 * Passes the tapped row's position straight to the dialog's onChoiceSelected. Unlike the popup
 * menu, there is no code lookup, so the position is the choice.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final SingleChoiceDialog dialog;

    SingleChoiceItemClickListener(SingleChoiceDialog dlg) {
        dialog = dlg;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        dialog.onChoiceSelected(dialog, position);
    }

}
