/*
 * Drives the phone camera for QR scanning. openDriver gets a Camera from the CameraService
 * provider and binds its preview to the surface, configure asks for NV21 frames and startPreview
 * starts drawing. Each requestPreviewFrame then delivers exactly one later frame, with its size,
 * to its listener. Every method except close needs a successful openDriver first, and close
 * returns the object to the unopened state.
 */
package com.privavan.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.privavan.lib.device.FrameListener;
import com.privavan.lib.device.PollOwner;
import com.privavan.lib.device.Poller;
import com.privavan.lib.device.camera.CameraService;

import java.io.IOException;

/**
 * The phone's camera for QR scanning: shows the preview on a surface, hands single preview frames
 * to a FrameListener and auto-focuses on every poll.
 */
public final class PreviewCamera implements PollOwner {
  private Camera camera;

  public final void openDriver(SurfaceHolder holder) throws IOException {
    camera = new CameraService().getProvider().open();
    // A null from the provider becomes an IOException, so callers handle a single failure path;
    // the field then stays null, which close tolerates.
    if (camera == null) {
      throw new IOException("No camera");
    }
    camera.setPreviewDisplay(holder);
  }

  // Frames arrive as NV21, whose luminance plane comes first, as BarcodeDecoder reads it.
  public final void configure() {
    Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewFormat(ImageFormat.NV21);
    camera.setParameters(parameters);
  }

  public final void startPreview() {
    camera.startPreview();
  }

  public final void requestPreviewFrame(final FrameListener listener) {
    // A one-shot callback is dropped after one frame, so each frame needs a new request and frames
    // never arrive faster than they are asked for.
    camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] data, Camera source) {
        Camera.Size size = source.getParameters().getPreviewSize();
        listener.onFrame(size.width, size.height, data);
      }
    });
  }

  /**
   * Clearing the field makes a second close do nothing; the preview is stopped before the camera
   * is released.
   */
  public final void close() {
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  @Override
  public final void onPoll(Poller poller) {
    // autoFocus with no callback starts a focus pass whose result is ignored; poll() then hands
    // control back to the poller.
    camera.autoFocus(null);
    poller.poll();
  }
}
