/*
 * Opens a network chooser. It requests a Wi-Fi scan, stores the scan results on the activity, and
 * fills a popup with one row per SSID.
 */
package com.privavan.wificamera;

import android.net.wifi.ScanResult;
import android.view.View;

final class NetworkScanClickListener implements View.OnClickListener {

    final AddNetworkActivity activity;

    NetworkScanClickListener(AddNetworkActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.wifiManager.startScan();
        // startScan only starts a scan, so getScanResults returns the latest results already
        // known.
        activity.scanResults = activity.wifiManager.getScanResults();
        PopupMenuDialog dialog = new NetworkPopupMenu(this, activity, activity.getResources().getString(R.string.lable_select_network));
        // Codes 0, 1, 2 and so on match scanResults positions, which selectNetwork receives.
        int index = 0;
        for (ScanResult scanResult : activity.scanResults) {
            dialog.addItem(scanResult.SSID, index);
            index++;
        }
        dialog.show();
    }

}
