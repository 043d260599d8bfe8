/*
 * Something that can be asked to schedule its next poll.
 */
package com.privavan.lib.device;

public interface Poller {
	public void poll();
}
