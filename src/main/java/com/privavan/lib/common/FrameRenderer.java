/*
 * Draws Bitmaps onto a SurfaceView, scaled to fit and centered. The surface callbacks record
 * whether the surface exists and its size. render records the frame size, rebuilds the matrix when
 * the size changes, and draws only while the surface is ready. Every access to frame, matrix and
 * surfaceReady happens under the holder's monitor, so render may run on a decoder thread while the
 * callbacks run on the UI thread. If frames arrive before the surface exists, the first
 * surfaceChanged builds the matrix.
 */
package com.privavan.lib.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class FrameRenderer implements SurfaceHolder.Callback {
  private SurfaceHolder holder;
  private Paint paint;
  private Bitmap frame;
  private Matrix matrix;
  private int frameWidth;
  private int frameHeight;
  private int viewWidth;
  private int viewHeight;
  private boolean surfaceReady;
  /**
   * baseScale, baseX and baseY describe the aspect-preserving fit. zoom, zoomFactor, pan and
   * offset adjustments are applied on top of it.
   */
  private float baseScale;
  private float baseX;
  private float baseY;
  private float zoom = 1.0f;
  private float panX = 0.0f;
  private float panY = 0.0f;
  private float zoomFactor = 1.0f;
  private float offsetAdjustX = 0.0f;
  private float offsetAdjustY = 0.0f;
  
  public FrameRenderer(SurfaceView surface, boolean argb) {
    holder = surface.getHolder();
    holder.addCallback(this);
    
    setRgba(argb);

    paint = new Paint();
    paint.setAntiAlias(false);
    paint.setFilterBitmap(true);
    paint.setDither(true);
  }
  
  /**
   * Does nothing until both a frame and a sized surface exist. The caller must hold the holder
   * lock.
   */
  private void updateMatrix() {
    if (frame != null && surfaceReady) {
      matrix = new Matrix();

      int frameWidth = frame.getWidth();
      int frameHeight = frame.getHeight();
      
      // Fit the frame inside the view and center it along the free axis.
      if (viewWidth * frameHeight >= viewHeight * frameWidth) {
        baseScale = (float)((double)viewHeight / (double)frameHeight);
        int scaledWidth = frameWidth * viewHeight / frameHeight;
        baseX = (viewWidth - scaledWidth) / 2;
        baseY = 0.0f;
      } else {
        baseScale = (float)((double)viewWidth / (double)frameWidth);
        int scaledHeight = frameHeight * viewWidth / frameWidth;
        baseY = (viewHeight - scaledHeight) / 2;
        baseX = 0.0f;
      }

      matrix.reset();
      // At the defaults (zoom and zoomFactor 1, pans and adjustments 0) this is the plain fit.
      float scale = baseScale * zoom * zoomFactor;
      matrix.postScale(scale, scale);
      matrix.postTranslate(baseX + panX + offsetAdjustX, baseY + panY + offsetAdjustY);
    }
  }
  
  public final void detach() {
    holder.removeCallback(this);
  }
  
  public final void render(Bitmap frame) {
    synchronized (holder) {
      this.frame = frame;
      boolean changed = false;
      int width = this.frame.getWidth();
      int height = this.frame.getHeight();
      // Only a change in frame size needs a new matrix. View size changes are handled in
      // surfaceChanged.
      if (width != frameWidth || height != frameHeight) {
        frameWidth = width;
        frameHeight = height;
        changed = true;
      }
      if (changed) {
        updateMatrix();
      }
      if (this.frame != null && surfaceReady) {
        // Drawing is skipped while the surface is not ready, but the frame is still stored for the
        // next matrix update.
        Canvas canvas = holder.lockCanvas();
        canvas.drawBitmap(this.frame, matrix, paint);
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }
  
  public final void setRgba(boolean flag) {
    synchronized (holder) {
      if (flag) {
        holder.setFormat(PixelFormat.RGBA_8888);
      } else {
        holder.setFormat(PixelFormat.RGB_565);
      }
    }
  }
  
  // SurfaceHolder.Callback
  
  @Override
  public final void surfaceChanged(SurfaceHolder unused,
      int format, int width, int height) {
    Log.i("MjpegView", "Surface changed: " + width + "x" + height);

    synchronized (holder) {
      surfaceReady = true;
      viewWidth = width;
      viewHeight = height;

      updateMatrix();
    }
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    Log.i("MjpegView", "SurfaceCreated");
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    Log.i("MjpegView", "SurfaceDestroyed");

    // The parameter hides the field, so this.holder is needed to lock the same monitor that render
    // and surfaceChanged use.
    synchronized (this.holder) {
      surfaceReady = false;
    }
  }
}
