/*
 * Runs on the UI thread after a device is removed. It shows the disconnected dialog only when the
 * removed device equals the activity's current camera, so a null camera never matches.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.CameraDevice;

final class DeviceChangedRunnable implements Runnable {
    final CameraBaseActivity activity;
    private final CameraDevice device;

    DeviceChangedRunnable(CameraBaseActivity a, CameraDevice cd) {
        activity = a;
        device = cd;
    }

    @Override
    public final void run() {
        if (device.equals(activity.camera)) {
            activity.showDisconnectedDialog();
        }
    }
}
