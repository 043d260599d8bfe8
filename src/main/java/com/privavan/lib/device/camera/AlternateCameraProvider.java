/*
 * A CameraProvider that always opens camera id 0.
 */
package com.privavan.lib.device.camera;

import android.hardware.Camera;

// Opens the first camera the platform lists, whichever way it faces, so a device without a
// back-facing camera can scan too.
public final class AlternateCameraProvider implements CameraProvider {
  @Override
  public final Camera open() {
    // Camera.open throws a RuntimeException when the camera is in use or cannot be opened.
    return Camera.open(0);
  }
}
