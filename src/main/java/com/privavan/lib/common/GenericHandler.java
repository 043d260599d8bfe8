/*
 * A Handler that forwards each message to a MessageCallback held only through a WeakReference. The
 * handler therefore does not keep its target alive through queued messages. Once the target is
 * collected, messages are dropped silently.
 */
package com.privavan.lib.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class GenericHandler<T extends MessageCallback> extends Handler {
  WeakReference<T> ref;

  public GenericHandler(T self) {
    super();
    ref = new WeakReference<T>(self);
  }
  
  /**
   * Runs handleMessage on the given looper's thread; the other constructor uses the calling
   * thread's looper.
   */
  public GenericHandler(T self, Looper looper) {
    super(looper);
    ref = new WeakReference<T>(self);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    T self = ref.get();
    if (self != null) {
      self.handleMessage(msg);
    }
  }
}
