/*
 * Relays the router's disabled event to the camera manager, which shuts down.
 */
package com.privavan.upnpcamera;

final class ManagerCallback implements RouterListener {

	final CameraManager manager;

	ManagerCallback(final CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDisabled() {
		manager.shutdown();
	}

}
