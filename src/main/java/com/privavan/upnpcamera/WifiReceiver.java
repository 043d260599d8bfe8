/*
 * Dispatches the two broadcasts WifiAdmin registers for to the listener stored on that WifiAdmin.
 * It checks for null each time, so nothing is called after stopListening clears the listener; any
 * other action is only logged.
 */
package com.privavan.upnpcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class WifiReceiver extends BroadcastReceiver {
    final WifiAdmin wifiAdmin;

    WifiReceiver(WifiAdmin wifiAdmin) {
        this.wifiAdmin = wifiAdmin;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The listener field is read at delivery time, so a listener swapped in by startListening
        // receives the next broadcast.
        if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS")) 
        {
            if (this.wifiAdmin.listener != null) 
            {
            	this.wifiAdmin.listener.onWifiScanResults();
            }
        } 
        else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) 
        {
            if (this.wifiAdmin.listener != null) 
            {
            	this.wifiAdmin.listener.onWifiConnectivityChanged();
            }
        } 
        else 
        {
            Log.d("WifiAdmin", "onReceive " + intent.toString());
        }
    }
}
