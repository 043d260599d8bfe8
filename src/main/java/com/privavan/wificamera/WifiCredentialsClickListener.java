/*
 * On a dialog click, dismisses the dialog and passes the network name and password from the QR
 * credentials back to the activity's caller. They go as extras "ssid" and "passwd" with RESULT_OK,
 * and the activity then finishes.
 */
package com.privavan.wificamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.privavan.barcode.QrCredentialDecoder;

final class WifiCredentialsClickListener implements DialogInterface.OnClickListener {
    
    final AddCameraActivity activity;
    private final QrCredentialDecoder credentials;

    WifiCredentialsClickListener(AddCameraActivity activity, QrCredentialDecoder credentials) {
        this.activity = activity;
        this.credentials = credentials;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", credentials.getSsid());
        bundle.putString("passwd", credentials.getPassword());
        Intent data = new Intent();
        data.putExtras(bundle);
        // The result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
