/*
 * Sets up a ProviderLookup for CameraProvider. It is given a DefaultCameraProvider instance and
 * registers the class name of AlternateCameraProvider as an extra implementation.
 */
package com.privavan.lib.device.camera;

import com.privavan.lib.common.ProviderLookup;

public final class CameraService extends ProviderLookup<CameraProvider> {
  public CameraService() {
    super(CameraProvider.class, new DefaultCameraProvider());
    addImplementation(AlternateCameraProvider.class.getName());
  }
}
