/*
 * Hosts a UPnP service for bound clients. The constructor makes the binder that onBind returns,
 * onCreate builds the UPnP service from the subclass's configuration, and onDestroy unregisters
 * the connectivity receiver and shuts the service down. The router and routerListener fields are
 * shared with CameraUpnpServiceImpl, which reads the listener and stores the router when it builds
 * one.
 */
package com.privavan.upnpcamera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.RegistryListener;

public abstract class CameraBaseService extends Service {

	protected UpnpService upnpService;
	protected CameraBinder binder;
	protected CameraRouter router;
	protected RouterListener routerListener;

	protected static boolean isWifiSupported() {
		return true;
	}

	protected static CameraRouter createRouter(
			UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		return new CameraRouter(configuration, protocolFactory, wifiManager,
				connectivityManager);
	}

	protected abstract AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager);

	public CameraBaseService() {
		this.binder = new CameraBinder(this);
	}

	/**
	 * The listener is kept even when no router exists yet, because router creation reads this
	 * field and attaches it then.
	 */
	public final void setRouterListener(RouterListener listener) {
		this.routerListener = listener;
		if (this.router != null) {
			this.router.setRouterListener(this.routerListener);
		}
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCreate() {
		super.onCreate();

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		this.upnpService = new CameraUpnpServiceImpl(this,
				createConfiguration(wifiManager), new RegistryListener[0],
				wifiManager, connectivityManager);
	}

	public void onDestroy() {
		// Uses the same emulator check as the registerReceiver call in router creation, so a
		// receiver is unregistered only where one was registered.
		if (!ModelUtil.ANDROID_EMULATOR) {
			CameraRouter w = (CameraRouter) this.upnpService.getRouter();
			unregisterReceiver(w.getBroadcastReceiver());
		}
		this.upnpService.shutdown();
	}
}
