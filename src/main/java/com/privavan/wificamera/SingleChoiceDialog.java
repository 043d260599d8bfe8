/*
 * Base dialog with an optional title, an optional help line, and a single-choice list with one row
 * preselected; subclasses handle a tap in onChoiceSelected. A zero resource id hides the title bar
 * or help text together with its divider line. The row at the given index is checked and scrolled
 * into view while the dialog is built.
 */
package com.privavan.wificamera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public abstract class SingleChoiceDialog extends Dialog {

    private CharSequence[] items;
    /**
     * Holds only the initial choice; taps do not update it.
     */
    private int selectedIndex;

    public SingleChoiceDialog(Context context, int titleId, int helpId, CharSequence[] i, int index) {
        super(context, R.style.SingleSelDlg);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));// make alpha available

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_single_sel, null);

        this.setContentView(v);

        // Resource ids are never 0, so 0 serves as "no title"; the help id works the same way.
        if (titleId == 0) {
            v.findViewById(R.id.TitleBar).setVisibility(View.GONE);
            v.findViewById(R.id.title_line).setVisibility(View.GONE);
        } else {
            TextView titleText = (TextView) v.findViewById(R.id.text_title);
            titleText.setText(context.getText(titleId));
        }
        if (helpId == 0) {
            v.findViewById(R.id.text_help).setVisibility(View.GONE);
            v.findViewById(R.id.help_line).setVisibility(View.GONE);
        } else {
            TextView helpText = (TextView) v.findViewById(R.id.text_help);
            helpText.setText(context.getText(helpId));
        }

        items = i;
        selectedIndex = index;

        ListView list = (ListView) v.findViewById(R.id.listview);
        list.setOnItemClickListener(new SingleChoiceItemClickListener(this));
        ListAdapter adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_single_sel, items);
        list.setAdapter(adapter);
        // The choice mode must be set before setItemChecked, or the check has no effect.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(selectedIndex, true);
        // Scrolls so the preselected row is visible in a long list; for example, index 12 is
        // brought on screen.
        list.setSelection(selectedIndex);
    }

    /**
     * which is the tapped row position. The base class does not dismiss the dialog.
     */
    abstract void onChoiceSelected(SingleChoiceDialog dialog, int which);

}
