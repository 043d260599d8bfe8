/*
 * Four notifications about the device list, each passing the CameraDevice it concerns.
 */
package com.privavan.upnpcamera;

/**
 * Callbacks for camera devices being found, added, removed or updated.
 */
public interface DeviceListCallback {

	void onDeviceFound(final CameraDevice device);

	void onDeviceAdded(final CameraDevice device);

	void onDeviceRemoved(final CameraDevice device);

	void onDeviceUpdated(final CameraDevice device);

}
