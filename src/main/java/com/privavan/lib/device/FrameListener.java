/*
 * Receives a frame as its width, height and raw bytes.
 */
package com.privavan.lib.device;

public interface FrameListener {
  public void onFrame(int width, int height, byte[] data);
}
