/*
 * One notification, onDisabled, with no data attached.
 */
package com.privavan.upnpcamera;

public interface RouterListener {
	void onDisabled();
}
