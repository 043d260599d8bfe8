/*
 * Storage state variable names, seeded as keys and looked up with valueOf.
 */
package com.privavan.upnpcamera;

public enum StorageStateVar {
	storageState, error;
}
