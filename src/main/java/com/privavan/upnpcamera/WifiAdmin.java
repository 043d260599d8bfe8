/*
 * Wraps the platform WifiManager for one Context. connect writes a network configuration and
 * enables it, and the read methods pass WifiManager results through. startListening registers a
 * WifiReceiver for scan-result and connectivity broadcasts, which forwards them to the current
 * listener. The registered flag keeps registration paired, so a second startListening does not
 * register twice, and stopListening unregisters only what was registered.
 */
package com.privavan.upnpcamera;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public final class WifiAdmin {
	WifiListener listener;
	private Context context;
	private WifiReceiver receiver;
	private boolean registered;
	private String password;
	private String ssid;
	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.receiver = new WifiReceiver(this);
	}

	public final void stopListening() {
		// Cleared before unregistering, so a broadcast still in flight finds no listener and is
		// dropped by WifiReceiver.
		this.listener = null;
		if (this.registered) 
		{
			this.registered = false;
			this.context.unregisterReceiver(this.receiver);
		}
	}

	public final void startListening(final WifiListener listener) {
		// The listener is replaced even when already registered; only the first call registers.
		this.listener = listener;
		
		if (!this.registered) 
		{
			this.registered = true;
			IntentFilter filter = new IntentFilter(
					"android.net.wifi.SCAN_RESULTS");
			this.context.registerReceiver(this.receiver, filter);
			
			filter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			this.context.registerReceiver(this.receiver, filter);
		}
	}

	public final void connect(final String ssid, final String key) {
		this.ssid = ssid;
		this.password = key;
		this.wifiManager.setWifiEnabled(true);

		WifiConfiguration wifiConfig = new WifiConfiguration();
		// Every bit set starts empty, so the configuration carries only the bits set below.
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();
		// SSID and key are wrapped in double quotes, as WifiConfiguration expects for text values.
		wifiConfig.SSID = "\"" + ssid + "\"";
		wifiConfig.preSharedKey = "\"" + key + "\"";
		wifiConfig.hiddenSSID = true;
		wifiConfig.allowedAuthAlgorithms.set(0);
		wifiConfig.allowedGroupCiphers.set(2);
		wifiConfig.allowedKeyManagement.set(1);
		wifiConfig.allowedPairwiseCiphers.set(1);
		wifiConfig.allowedGroupCiphers.set(3);
		wifiConfig.allowedPairwiseCiphers.set(2);
		wifiConfig.status = 2;
		// enableNetwork is called with whatever id addNetwork returns, and true asks it to disable
		// other networks.
		int netId = wifiManager.addNetwork(wifiConfig);
		wifiManager.enableNetwork(netId, true);
	}

	public final String getSsid() {
		WifiInfo info = this.wifiManager.getConnectionInfo();
		if (info != null) 
		{
			String ssid = info.getSSID();
			if (ssid != null && ssid.length() > 0) 
			{
				return ssid;
			}
		}

		return null;
	}

	public final int getWifiState() {
		return this.wifiManager.getWifiState();
	}

	public final void startScan() {
		Log.d("WifiAdmin", "startScan");
		this.wifiManager.startScan();
	}

	public final List<ScanResult> getScanResults() {
		return this.wifiManager.getScanResults();
	}
}
