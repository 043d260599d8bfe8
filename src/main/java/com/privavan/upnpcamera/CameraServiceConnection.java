/*
 * Binds the camera manager to the UPnP service. On connect it stores the binder as the manager's
 * provider, attaches the router and registry listeners, then searches. On disconnect it shuts the
 * manager down, then clears the provider.
 */
package com.privavan.upnpcamera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class CameraServiceConnection implements ServiceConnection {

	final CameraManager manager;

	CameraServiceConnection(final CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		Log.i("CameraManager", "onServiceConnected");
		// The provider is stored and both listeners are added before search, so no search result
		// arrives unheard.
		manager.upnpProvider = (UpnpHost) service;
		manager.upnpProvider.setRouterListener(manager.routerStateListener);
		manager.upnpProvider.getRegistry().addListener(manager.registryListener);
		manager.search();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		Log.i("CameraManager", "onServiceDisconnected");
		// Shutdown runs while upnpProvider is still set; it is cleared only afterwards.
		manager.shutdown();
		manager.upnpProvider = null;
	}

}
