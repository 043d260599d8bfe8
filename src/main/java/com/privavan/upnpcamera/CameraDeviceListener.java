/*
 * One callback per answer or event; only the two saved access point callbacks carry a value, a
 * count or a name, and the rest only signal that something happened.
 */
package com.privavan.upnpcamera;

/**
 * Told by the camera's services when an action answers or an event changes its state. Called on
 * the UPnP threads.
 */
public interface CameraDeviceListener {
	void onStreamAddressReady();

	void onReviewAddressReady();

	void onStateUpdated();

	void onTimeInfo();

	void onStorageStateReady();

	void onRecordStateChanged();

	void onSystemTimeSet();

	void onSavedApNum(int count);

	void onSavedApName(String name);

	void onApAdded();

	void onApDeleted();
}
