/*
 * Forwards each device-updated event from the device listener to the manager's onDeviceChanged
 * handler.
 */
package com.privavan.upnpcamera;

final class ManagerDeviceCallback extends DeviceListener {

	final CameraManager manager;

	ManagerDeviceCallback(final CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDeviceUpdated(final CameraDevice device) {
		manager.onDeviceChanged(device);
	}

}
