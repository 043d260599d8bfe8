/*
 * Callbacks that WifiReceiver invokes for scan-result and connectivity broadcasts.
 */
package com.privavan.upnpcamera;

public interface WifiListener {
	public void onWifiConnectivityChanged();
	public void onWifiScanResults();
}
