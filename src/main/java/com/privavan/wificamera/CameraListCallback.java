/*
 * Forwards Wi-Fi events to the camera list: a connectivity change refreshes the network label, and
 * new scan results trigger updateScanResults.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.WifiListener;

final class CameraListCallback implements WifiListener {

	CameraListCallback(CameraListActivity cameralistactivity) {
		activity = cameralistactivity;
	}

	@Override
	public final void onWifiConnectivityChanged() {
		activity.setNetworkStateLabel();
	}

	@Override
	public final void onWifiScanResults() {
		activity.updateScanResults();
	}

	final CameraListActivity activity;
}
