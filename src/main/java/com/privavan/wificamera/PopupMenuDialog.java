/*
 * Base dialog with a title and a tappable list; subclasses add rows with addItem and handle taps
 * in onItemSelected. Labels and codes are kept in two parallel lists that are filled together. The
 * list adapter wraps the labels list itself, so rows added before show are displayed.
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

import java.util.ArrayList;

public abstract class PopupMenuDialog extends Dialog {

    private CharSequence title;
    private ArrayList<CharSequence> itemLabels;
    /**
     * Package-visible so PopupMenuItemClickListener can map a row position to its code; index i
     * here belongs to label i.
     */
    ArrayList<Integer> itemCodes;

    public PopupMenuDialog(Context context, CharSequence t) {
        super(context, R.style.SingleSelDlg);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));// make alpha available

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_popup_menu, null);

        this.setContentView(v);

        title = t;
        itemLabels = new ArrayList<CharSequence>();
        itemCodes = new ArrayList<Integer>();

        TextView titleText = (TextView) v.findViewById(R.id.text_title);
        titleText.setText(title);

        ListView list = (ListView) v.findViewById(R.id.listview);
        list.setOnItemClickListener(new PopupMenuItemClickListener(this));

        ListAdapter adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_popup_menu, itemLabels);
        list.setAdapter(adapter);
    }

    /**
     * Returns this so calls can be chained. Codes need not be unique or in order.
     */
    public final PopupMenuDialog addItem(CharSequence label, int itemCode) {
        itemLabels.add(label);
        itemCodes.add(itemCode);

        return this;
    }

    /**
     * Neither this class nor its click listener dismisses the dialog, so implementations must do
     * it themselves.
     */
    abstract void onItemSelected(PopupMenuDialog dialog, int itemCode);

}
