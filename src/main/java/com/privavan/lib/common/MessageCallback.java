/*
 * Callback target that GenericHandler forwards its messages to.
 */
package com.privavan.lib.common;

import android.os.Message;

public interface MessageCallback {
  public void handleMessage(Message msg);
}
