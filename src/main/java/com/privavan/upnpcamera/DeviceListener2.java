package com.privavan.upnpcamera;

/**
 * Callbacks for camera devices being found, added, removed or updated.
 */
public interface DeviceListener2 {

	void onDeviceFound(final CameraDevice device);

	void onDeviceAdded(final CameraDevice device);

	void onDeviceRemoved(final CameraDevice device);

	void onDeviceUpdated(final CameraDevice device);

}
