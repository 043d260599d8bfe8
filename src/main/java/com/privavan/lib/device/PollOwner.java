/*
 * Something a Poller drives: onPoll receives the poller so the owner can call back into it.
 */
package com.privavan.lib.device;

public interface PollOwner {
  public void onPoll(Poller poller);
}
