/*
 * Base for the setup pickers: it shows a choice dialog and receives the chosen index through
 * onItemSelected.
 */
package com.privavan.wificamera;

import android.content.Context;

abstract class OptionPicker {
    
    final CameraSetupActivity activity;

    OptionPicker(CameraSetupActivity activity) {
        this.activity = activity;
    }

    public abstract void onItemSelected(int index);

    /**
     * The first item is left out. For example, ["T","A","B"] shows A and B, and choosing B reports
     * 2.
     */
    public final void showChoices(Context context, int title, String[] items, int currentItem,
            int style) {
        String[] others = new String[items.length - 1];
        System.arraycopy(items, 1, others, 0, others.length);
        new ChoiceDialog(this, context, style, title, others, currentItem).show();
    }
}
