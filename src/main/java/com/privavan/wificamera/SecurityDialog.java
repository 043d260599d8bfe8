/*
 * Single-choice dialog of security types with no help text. A chosen row is shifted back by one,
 * so row 0 sets security index 1, undoing the offset in SecurityClickListener.
 */
package com.privavan.wificamera;

import android.content.Context;

final class SecurityDialog extends SingleChoiceDialog {

    final SecurityClickListener listener;

    SecurityDialog(SecurityClickListener clickListener, Context context, CharSequence[] items, int index) {
        super(context, R.string.lable_security, 0, items, index);
        listener = clickListener;
    }

    @Override
    final void onChoiceSelected(SingleChoiceDialog dialog, int which) {
        dialog.dismiss();
        listener.activity.setSecurity(which + 1);
    }

}
