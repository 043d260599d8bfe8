/*
 * Network state variable names; each must match the evented name exactly, as valueOf looks them
 * up.
 */
package com.privavan.upnpcamera;

public enum NetworkStateVar {
	wifiState;
}
