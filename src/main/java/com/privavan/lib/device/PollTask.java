/*
 * A delayed callback that calls the poller owner's onPoll only while the poller is still active.
 */
package com.privavan.lib.device;

final class PollTask implements Runnable {
  final DelayedPoller poller;

  PollTask(DelayedPoller poller) {
    this.poller = poller;
  }

  @Override
  public final void run() {
    if (poller.active) {
      poller.owner.onPoll(poller);
    }
  }
}
