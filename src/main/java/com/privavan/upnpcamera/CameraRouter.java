/*
 * Wraps Cling's Wi-Fi switchable router so that enable and disable calls are logged and a
 * RouterListener is told after each disable. The listener is attached by CameraUpnpServiceImpl and
 * by CameraBaseService.setRouterListener.
 */
package com.privavan.upnpcamera;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.protocol.ProtocolFactory;

public final class CameraRouter extends AndroidWifiSwitchableRouter {
	RouterListener routerListener;

	public CameraRouter(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		super(configuration, protocolFactory, wifiManager, connectivityManager);
	}

	public final void setRouterListener(RouterListener listener) {
		this.routerListener = listener;
	}

	public final boolean disable() {
		Log.i("CameraManager", "== call disable ===");

		boolean ret = super.disable();
		// The listener hears of every disable, whatever super.disable returned.
		if (this.routerListener != null) {
			this.routerListener.onDisabled();
		}

		return ret;
	}

	public final boolean enable() {
		Log.i("CameraManager", "== call enable ===");

		return super.enable();
	}
}
