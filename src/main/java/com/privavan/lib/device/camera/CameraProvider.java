/*
 * Supplies an opened android.hardware.Camera, so callers can swap how the camera is obtained.
 */
package com.privavan.lib.device.camera;

import android.hardware.Camera;

public interface CameraProvider {
  public Camera open();
}
