/*
 * Adapts the UPnP registry's callbacks to the camera manager. Local and remote device additions go
 * to onDeviceAdded, and local and remote removals go to onDeviceRemoved. Shutdown, discovery start
 * and discovery failure are only logged under the manager's tag, and remote updates are dropped.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

final class RegistryHandler implements RegistryListener {

	final CameraManager manager;

	RegistryHandler(final CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public final void afterShutdown() {
		Log.i("CameraManager", "afterShutdown");
	}

	@Override
	public final void beforeShutdown(final Registry registry) {
		Log.i("CameraManager", "beforeShutdown");
	}

	@Override
	public final void localDeviceAdded(final Registry registry, final LocalDevice device) {
		manager.onDeviceAdded(device);
	}

	@Override
	public final void localDeviceRemoved(final Registry registry, final LocalDevice device) {
		manager.onDeviceRemoved(device);
	}

	@Override
	public final void remoteDeviceAdded(final Registry registry, final RemoteDevice device) {
		manager.onDeviceAdded(device);
	}

	@Override
	public final void remoteDeviceDiscoveryFailed(final Registry registry, final RemoteDevice device, final Exception e) {
		// The exception itself is not logged; only the device's friendly name is recorded.
		Log.i("CameraManager", "remoteDeviceDiscoveryFailed: " + device.getDetails().getFriendlyName());
	}

	@Override
	public final void remoteDeviceDiscoveryStarted(final Registry registry, final RemoteDevice device) {
		// Only logs; this handler passes remote devices to the manager in remoteDeviceAdded.
		Log.i("CameraManager", "found " + device.getDetails().getFriendlyName());
	}

	@Override
	public final void remoteDeviceRemoved(final Registry registry, final RemoteDevice device) {
		Log.i("CameraManager", "remoteDeviceRemoved: " + device.getDetails().getFriendlyName());
		manager.onDeviceRemoved(device);
	}

	/**
	 * Updates are not passed on, so the manager hears of a remote device only when it is added or
	 * removed.
	 */
	@Override
	public final void remoteDeviceUpdated(final Registry registry, final RemoteDevice device) {
	}

}
