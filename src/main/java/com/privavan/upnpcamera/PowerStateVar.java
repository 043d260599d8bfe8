/*
 * Power state variable names; seeded into stateValues and looked up with valueOf.
 */
package com.privavan.upnpcamera;

public enum PowerStateVar {
	powerState, batteryVolume, error, heartBeat;
}
