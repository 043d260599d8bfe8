/*
 * Opens the device's first back-facing camera via the legacy Camera API, which returns null when
 * there is none.
 */
package com.privavan.lib.device.camera;

import android.hardware.Camera;

public final class DefaultCameraProvider implements CameraProvider {
  @Override
  public final Camera open() {
    return Camera.open();
  }
}
