/*
 * Passes the tapped position to its picker plus one, because the picker left out the first item
 * when building the list, then dismisses the dialog.
 */
package com.privavan.wificamera;

import android.content.Context;

final class ChoiceDialog extends SingleChoiceDialog {
    
    final OptionPicker owner;

    ChoiceDialog(OptionPicker owner, Context context, int style, int title, CharSequence[] items,
            int current) {
        super(context, style, title, items, current);
        this.owner = owner;
    }

    @Override final void onChoiceSelected(SingleChoiceDialog dialog, int which) {
        this.owner.onItemSelected(which + 1);
        dialog.dismiss();
    }
}
