/*
 * Extends Cling's UPnP service so that its router is a CameraRouter tied to the hosting service.
 * createRouter builds the router from the stored Wi-Fi and connectivity managers and attaches the
 * service's current router listener. It then registers the router's connectivity receiver and
 * stores the router on the service.
 */
package com.privavan.upnpcamera;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.transport.Router;

final class CameraUpnpServiceImpl extends UpnpServiceImpl {
	final CameraBaseService service;
	private final WifiManager wifiManager;
	private final ConnectivityManager connectivityManager;

	CameraUpnpServiceImpl(CameraBaseService service,
			UpnpServiceConfiguration configuration,
			RegistryListener[] registryListeners, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		super(configuration, registryListeners);
		this.service = service;
		this.wifiManager = wifiManager;
		this.connectivityManager = connectivityManager;
	}

	protected final Router createRouter(ProtocolFactory protocolFactory,
			Registry registry) {
		Log.i("CameraManager", "createRouter");

		CameraRouter router = CameraBaseService.createRouter(this
				.getConfiguration(), protocolFactory, this.wifiManager,
				this.connectivityManager);
		router.setRouterListener(this.service.routerListener);
		// Skipped on the emulator. CameraBaseService.onDestroy skips the unregister under the same
		// check, so registration and unregistration stay paired.
		if (!ModelUtil.ANDROID_EMULATOR) {
			this.service.registerReceiver(router.getBroadcastReceiver(),
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		// Stored so that a later setRouterListener call on the service can reach this router.
		this.service.router = router;
		return router;
	}
}
