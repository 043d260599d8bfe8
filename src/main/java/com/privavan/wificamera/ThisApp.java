/*
 * Builds the app-wide objects once in onCreate and hands them to screens through getters. The
 * camera manager is static, so code without the Application instance can reach it. The camera item
 * list is one shared mutable list that callers change in place. Wi-Fi questions go through
 * WifiAdmin, and the SSID has its quotes removed before it is used as a network label.
 */
package com.privavan.wificamera;

import android.app.Application;

import com.privavan.upnpcamera.CameraDatabase;
import com.privavan.upnpcamera.CameraItem;
import com.privavan.upnpcamera.CameraManager;
import com.privavan.upnpcamera.WifiAdmin;

import java.util.ArrayList;

/**
 * Holds what every screen shares: the camera manager, the stored cameras, the Wi-Fi access and the
 * list of camera items shown on the list screen.
 */
public class ThisApp extends Application {
	/**
	 * Null until onCreate has run; getCameraManager returns whatever is here.
	 */
	private static CameraManager cameraManager;
	private CameraDatabase cameraDatabase;
	private WifiAdmin wifiAdmin;
	private final ArrayList<CameraItem> cameraItems = new ArrayList<CameraItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before any of the objects below can build camera items that show the default
		// name.
		CameraItem.setDefaultName(getString(R.string.default_camera_name));
		cameraDatabase = new CameraDatabase(this);
		wifiAdmin = new WifiAdmin(this);
		cameraManager = new CameraManager(this);
	}

	public static CameraManager getCameraManager() {
		return cameraManager;
	}

	public final CameraDatabase getCameraDatabase() {
		return cameraDatabase;
	}

	public final WifiAdmin getWifiAdmin() {
		return wifiAdmin;
	}

	/**
	 * The live list itself, not a copy, so additions made by one screen are seen by all.
	 */
	public final ArrayList<CameraItem> getCameraItems() {
		return cameraItems;
	}

	/**
	 * The connected network's SSID without the quotes the platform adds, or null.
	 */
	public final String getCurrentSsid() {
		final String ssid = wifiAdmin.getSsid();
		// Example: "\"HOME\"" becomes HOME, while an unquoted name or null is returned as it is.
		// The length check keeps a lone quote character, which both starts and ends with a quote,
		// from reaching substring(1, 0).
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * The label a newly found camera gets: the network it was found on.
	 */
	public final String getCameraEnvironment() {
		return getCurrentSsid();
	}

	public final int getWifiState() {
		return wifiAdmin.getWifiState();
	}

	public final String getCameraName(final String name) {
		// An empty stored name is shown as the default camera name from resources.
		return name.length() > 0 ? name : getString(R.string.default_camera_name);
	}

	public final CameraItem getCamera(final String udn) {
		// A linear search comparing the UDN with each item's id; the first match wins, and null
		// means no item has that id.
		for (CameraItem item : cameraItems) {
			if (udn.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	public final void exit() {
		// Only stops UPnP; the stored cameras and the item list are kept.
		cameraManager.stopUpnp();
	}
}
