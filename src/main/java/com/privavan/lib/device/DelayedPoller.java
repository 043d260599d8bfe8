/*
 * Runs an owner's onPoll repeatedly on the creating thread's Looper. start calls onPoll at once.
 * Each poll call schedules exactly one more onPoll after 2000 ms, so the owner must call poll
 * again to keep the cycle going.
 */
package com.privavan.lib.device;

import android.os.Handler;

public final class DelayedPoller implements Poller {
  private Handler handler;
  PollOwner owner;
  boolean active = false;
  
  public DelayedPoller(PollOwner owner) {
    this.owner = owner;
    handler = new Handler();
  }
  
  @Override
  public final void poll() {
    // Every call queues a separate task. Calling poll twice per cycle doubles the rate from then
    // on.
    handler.postDelayed(new PollTask(this), 2000);
  }
  
  public final void start() {
    active = true;
    owner.onPoll(this);
  }
  
  public final void stop() {
    // Tasks already queued stay queued; they see active is false and do nothing.
    active = false;
  }
}
