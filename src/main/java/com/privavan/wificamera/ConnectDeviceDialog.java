/*
 * Shows a network name, coloured as active when it equals the expected name given at construction
 * and as inactive otherwise. setNetworkName can be called again while the dialog is open to
 * refresh both the name and its colour.
 */
package com.privavan.wificamera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class ConnectDeviceDialog extends Dialog {
    
    TextView networkNameView;
    String networkName;
    Context context;

    public ConnectDeviceDialog(Context context, String expectedName, String name) {
        super(context, R.style.SingleSelDlg);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_device, null);
        setContentView(rootView);
        this.context = context;
        this.networkNameView = (TextView) rootView.findViewById(R.id.network_name);
        this.networkName = expectedName;
        setNetworkName(name);
    }

    public final void setNetworkName(String name) {
        // expectedName must not be null, since equals is called on it; a null name simply counts
        // as not matching.
        if (this.networkName.equals(name)) {
            this.networkNameView.setTextColor(this.context.getResources().getColor(R.color.active));
        } else {
            this.networkNameView
                    .setTextColor(this.context.getResources().getColor(R.color.inactive));
        }
        this.networkNameView.setText(name);
    }
}
