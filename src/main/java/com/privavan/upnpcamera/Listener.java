package com.privavan.upnpcamera;

public interface Listener {
	void onEvent();
}
