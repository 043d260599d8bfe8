/*
 * A thread-safe slot that holds at most one item; newer offers replace an unread item. It counts
 * every offer and every replacement, so a producer can report how many frames were lost.
 */
package com.privavan.lib.common;

public final class LatestSlot<T> {
  private T item = null;
  private int total;
  private int dropped;
  
  public final synchronized int offeredCount() {
    return total;
  }
  
  /**
   * Returns true only when the slot was empty, so the caller signals its consumer once per fill.
   * Example: offer A returns true, offer B returns false and counts one drop, and take then yields
   * B. A null item counts as empty.
   */
  public final synchronized boolean offer(T t, boolean notify) {
    total++;
    if (item != null) {
      dropped++;
      item = t;
      return false;
    } else {
      item = t;
      if (notify) {
        notifyAll();
      }
      return true;
    }
  }
  
  public final synchronized int droppedCount() {
    return dropped;
  }
  
  /**
   * Empties the slot; returns null if nothing is waiting.
   */
  public final synchronized T take() {
    T ret = item;
    item = null;
    return ret;
  }
}
