/*
 * Callback base whose onDeviceUpdated does nothing; subclasses override it to act on a
 * CameraDevice.
 */
package com.privavan.upnpcamera;

public class DeviceListener {
    public void onDeviceUpdated(CameraDevice cameraDevice) {
    }
}
