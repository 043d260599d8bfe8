/*
 * Preview state variable names, matched exactly by valueOf and seeded as keys.
 */
package com.privavan.upnpcamera;

public enum PreviewStateVar {
	error;
}
