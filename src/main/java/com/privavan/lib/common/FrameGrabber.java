/*
 * Decodes JPEG byte arrays into Bitmaps on a worker thread. The producer calls submit, which drops
 * the bytes into a one-item slot and wakes run. run decodes the bytes with the shared options and
 * puts the result in a second one-item slot. It calls onBitmap only when that slot was empty, so
 * consumers pull frames with getBitmap. Unread items are overwritten, so a slow producer or
 * consumer only loses frames. It never builds a backlog. setArgb may be called at any time,
 * because the options lock keeps it from changing the config in the middle of a decode.
 */
package com.privavan.lib.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public abstract class FrameGrabber extends Thread {
  private final BitmapFactory.Options options;
  private final LatestSlot<byte[]> jpegQueue;
  private final LatestSlot<Bitmap> bitmapQueue;

  public FrameGrabber(boolean argb) {
    setName("MjpegDecoder");
    jpegQueue = new LatestSlot<byte[]>();
    bitmapQueue = new LatestSlot<Bitmap>();
    options = new BitmapFactory.Options();
    setArgb(argb);
  }
  
  public abstract void onBitmap();
  
  public final void setArgb(boolean flag) {
    synchronized (options) {
      if (flag) {
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      } else {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
      }
    }
  }
  
  public final void submit(byte[] jpeg) {
    // Passing true makes offer call notifyAll when the slot was empty, which wakes run from
    // jpegQueue.wait().
    jpegQueue.offer(jpeg, true);
  }
  
  public final void shutdown() {
    // An interrupt during wait throws InterruptedException at once. An interrupt during a decode
    // stays set and is thrown at the next wait, so join waits for the current decode to finish.
    interrupt();
    try {
      join();
    } catch (InterruptedException unused) {}
  }
  
  public final Bitmap getBitmap() {
    return bitmapQueue.take();
  }
  
  @Override
  public void run() {
    try {
      while (true) {
        byte[] data = null;
        // Only the wait holds the queue, so submit is not held up by a decode.
        synchronized (jpegQueue) {
          while (true) {
            data = jpegQueue.take();
            if (data != null) {
              break;
            }
            jpegQueue.wait();
          }
        }
        
        Bitmap frame = null;
        synchronized (options) {
          // decodeByteArray yields null for bytes it cannot decode, and that null is still
          // offered. So getBitmap can return null even after onBitmap has fired.
          frame = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        // offer returns false when the previous bitmap has not been taken yet; it is replaced
        // without a second callback.
        if (bitmapQueue.offer(frame, false)) {
          onBitmap();
        }
      }
    } catch (InterruptedException unused) {
      Log.d("MjpegDecoder", "Interrupted");
    }
  }
}
