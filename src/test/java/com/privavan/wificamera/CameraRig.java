/*
 * Sets up what the app sees from its host in these tests: a CameraStandIn camera serving sample
 * recordings from a temporary folder, a connected Wi-Fi network with a fixed SSID, and the
 * CameraManager.CameraService created by Robolectric and registered so that bindService hands back
 * its binder. waitFor is the shared way tests let background threads and main-looper callbacks
 * settle. close destroys the service and then stops the camera.
 */
package com.privavan.wificamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.privavan.upnpcamera.CameraManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.camera.CameraStandIn;

/**
 * What the host gives the app in tests and runs: the camera stand-in on 127.0.0.1, a connected
 * Wi-Fi network, and the UPnP service created as Android would create it for bindService.
 */
final class CameraRig {
	/**
	 * The SSID the shadow WifiManager reports for the current connection.
	 */
	static final String SSID = "DASHCAM-01";

	final ThisApp app = (ThisApp) RuntimeEnvironment.getApplication();
	/**
	 * Temporary directory whose sample recordings the camera serves.
	 */
	final File folder;
	final CameraStandIn camera;
	private final ServiceController<CameraManager.CameraService> service;

	CameraRig(int recordings) throws IOException {
		folder = Files.createTempDirectory("recordings").toFile();
		CameraStandIn.addSampleRecordings(folder, recordings);
		camera = CameraStandIn.start(0, folder, "Dashcam");
		// Points the cling.ssdp.address property at the camera's SSDP port on the loopback
		// address.
		System.setProperty("cling.ssdp.address", "127.0.0.1:" + camera.getSsdpPort());
		// Sets the Wi-Fi state only; setWifi adds the connectivity broadcast on top of this.
		wifiState(true);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		shadowOf(wifi).setConnectionInfo(info);
		// Gives ShadowMediaPlayer an empty MediaInfo for any source, so every data source is
		// accepted.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		service = Robolectric.buildService(CameraManager.CameraService.class).create();
		// Robolectric performs no real service binding; registering the created service's binder
		// makes bindService for this component return it.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, CameraManager.CameraService.class), service.get().onBind(new Intent()));
	}

	/** Connects or drops the Wi-Fi network and tells the app, as the platform's broadcast does. */
	void setWifi(boolean connected) {
		wifiState(connected);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void wifiState(boolean connected) {
		// A dropped network is DISCONNECTED and unavailable, and the active network becomes null
		// rather than a disconnected entry.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task posted to the main looper before each check, so callbacks from
			// background threads are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Sleeping in 20 ms steps leaves real time to background threads between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void close() {
		service.destroy();
		camera.stop();
	}
}
