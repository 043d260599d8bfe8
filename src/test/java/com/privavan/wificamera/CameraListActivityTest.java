/*
 * Drives CameraListActivity under Robolectric with a CameraRig that supplies the app and one live
 * camera on CameraRig.SSID. Tests seed cameras in the database, open the activity, and then use
 * CameraRig.waitFor until the adapter shows the discovery, which happens on other threads. Wi-Fi
 * scans, connections and starts of other activities are driven through Robolectric shadows. The
 * effects are read from adapter rows, dialogs and a fresh CameraDatabase that reads back what was
 * stored.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privavan.upnpcamera.CameraDatabase;
import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraInfo;
import com.privavan.upnpcamera.CameraItem;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {
	private CameraRig rig;
	private CameraListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
	}

	@After
	public void tearDown() {
		rig.close();
	}

	private ActivityController<CameraListActivity> open() {
		// setup runs create, start and resume, so stored cameras are already in the list when open
		// returns.
		ActivityController<CameraListActivity> controller = Robolectric.buildActivity(CameraListActivity.class)
				.setup();
		activity = controller.get();
		list = activity.findViewById(R.id.camera_list);
		return controller;
	}

	private View row(int i) {
		// A null convertView makes the adapter build a fresh row, so each call shows the item's
		// current state.
		return list.getAdapter().getView(i, null, list);
	}

	private String label(int i) {
		return ((TextView) row(i).findViewById(R.id.camera_name)).getText().toString();
	}

	private CameraItem item(int i) {
		return (CameraItem) list.getAdapter().getItem(i);
	}

	private CameraItem openWithLiveCamera() {
		open();
		// The volume level leaves UNKNOWN only once the camera's state has been read, which the
		// tests take as the camera being fully live.
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 1);
		CameraItem item = item(0);
		CameraRig.waitFor(() -> item.getCamera().getVolumeLevel() != com.privavan.upnpcamera.VolumeLevel.UNKNOWN);
		return item;
	}

	/** Long-presses row i and picks the menu entry with that label. */
	private void menu(int i, int entry) {
		// Calls the long-click listener directly with a null view; the menu is the latest dialog,
		// and its entries are matched by their text.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView entries = menu.findViewById(R.id.listview);
		for (int p = 0; p < entries.getAdapter().getCount(); p++) {
			if (entries.getAdapter().getItem(p).toString().equals(activity.getString(entry))) {
				entries.performItemClick(null, p, 0);
				return;
			}
		}
		throw new AssertionError("no menu entry " + activity.getString(entry));
	}

	@Test
	public void launcherShowsStoredCamerasAndTheLiveOneWithItsState() {
		// The stored Garage is row 0 at once; the live camera is added as row 1 after discovery.
		rig.app.getCameraDatabase().findOrCreateByWifiSsid("GARAGE-CAM", "12345678", "Garage");
		ActivityController<CameraListActivity> controller = open();
		assertEquals("Garage", label(0));
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 2 && item(1).getCamera() != null
				&& item(1).getCamera().getVolumeLevel() != com.privavan.upnpcamera.VolumeLevel.UNKNOWN);
		// An empty camera name shows the default "Camera"; the network column shows the rig's
		// SSID.
		assertEquals("Camera", label(1));
		assertEquals(CameraRig.SSID, ((TextView) row(1).findViewById(R.id.camera_network_name)).getText());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.camera_state).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.image_recording).getVisibility());
		// Starting a recording on the device must reach the row as the recording icon.
		item(1).getCamera().startRecording();
		CameraRig.waitFor(() -> row(1).findViewById(R.id.image_recording).getVisibility() == View.VISIBLE);
		// Pausing and resuming must not add the live camera a second time.
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Camera", label(1));
	}

	@Test
	public void refreshScansMarksStoredCamerasAndBeepsOnceAndWlanOpensSettings() {
		CameraDatabase db = rig.app.getCameraDatabase();
		db.findOrCreateByWifiSsid("GARAGE-CAM", "12345678", "Garage");
		// Boat's last network is the Garage SSID, so a scan that sees only GARAGE-CAM marks Garage
		// paired and active but Boat only active.
		db.updateCameraFromSsid(db.findOrCreateByWifiSsid("BOAT-CAM", "12345678", "Boat"), "GARAGE-CAM");
		open();
		assertFalse(item(0).isPaired());
		int[] beeps = new int[1];
		// Each MediaPlayer created counts as one beep.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps[0]++);
		activity.onClickRefresh(null);
		ScanResult seen = new ScanResult();
		seen.SSID = "GARAGE-CAM";
		shadowOf(rig.app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(seen));
		// The same result broadcast twice must still give only one beep.
		rig.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		rig.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		CameraRig.waitFor(() -> item(0).isPaired() && item(0).isActive());
		assertFalse(item(1).isPaired());
		assertTrue(item(1).isActive());
		assertEquals(1, beeps[0]);
		// The WLAN button opens the system Wi-Fi settings.
		activity.onClickWlan(null);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void liveCameraJoinsTheRecordStoredForItsNetwork() {
		// A stored record for the rig's own SSID: the live camera merges into it, which leaves one
		// row.
		rig.app.getCameraDatabase().findOrCreateByWifiSsid(CameraRig.SSID, "12345678", "Van");
		open();
		CameraRig.waitFor(() -> item(0).hasCamera());
		assertEquals(1, list.getAdapter().getCount());
		// A fresh database shows that the camera's UDN was written to the stored record.
		assertEquals(item(0).getCamera().getUdn(), new CameraDatabase(rig.app).getCameras().get(0).getUdn());
	}

	@Test
	public void menuRenamesSavesAndRemovesTheCameraAndTheChangesLast() {
		CameraItem item = openWithLiveCamera();
		// Save stores the live camera, which gives the item a stored device.
		menu(0, R.string.menu_save_camera);
		assertTrue(item.hasDevice());
		menu(0, R.string.menu_rename_camera);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.edit_camera_name)).setText("Front");
		rename.findViewById(R.id.button_ok).performClick();
		// The new name is sent to the camera; the wait ends when the rig holds it as cameraName.
		CameraRig.waitFor(() -> "Front".equals(rig.camera.get("cameraName")));
		assertEquals("Front", label(0));
		String udn = item.getCamera().getUdn();
		// The stored record has both the UDN and the new label.
		CameraInfo stored = new CameraDatabase(rig.app).getCameras().get(0);
		assertEquals(udn, stored.getUdn());
		assertEquals("Front", stored.getLabel());
		// Remove deletes the record, but the row stays while the camera is live, so the setup
		// entry still opens with its UDN.
		menu(0, R.string.menu_remove_camera);
		assertFalse(item.hasDevice());
		assertTrue(new CameraDatabase(rig.app).getCameras().isEmpty());
		menu(0, R.string.menu_setup_camera);
		Intent setup = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraSetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals(udn, setup.getStringExtra("udn"));
	}

	@Test
	public void tappingARowOpensThePreviewAndBrowseOpensTheRecordings() {
		CameraItem item = openWithLiveCamera();
		// A tap on a live row opens the preview for that UDN; the Browse button on the row opens
		// the recordings.
		list.performItemClick(null, 0, 0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(item.getCamera().getUdn(), preview.getStringExtra("udn"));
		row(0).findViewById(R.id.btn_browse).performClick();
		assertEquals(VideoListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedCameraNotLiveConnectsToItsWifiAndOpensThePreviewWhenItAppears() {
		rig.app.getCameraDatabase().findOrCreateByWifiSsid("CAM-AP", "cam-pass1", "");
		// With Wi-Fi off the stored camera cannot be live, so it is only found through the scan
		// below.
		rig.setWifi(false);
		open();
		ScanResult seen = new ScanResult();
		seen.SSID = "CAM-AP";
		WifiManager wifi = rig.app.getSystemService(WifiManager.class);
		shadowOf(wifi).setScanResults(Arrays.asList(seen));
		rig.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		CameraRig.waitFor(() -> item(0).isPaired());
		// A tap on a stored camera that is not live shows ConnectDeviceDialog and adds a network
		// configuration for it, holding the SSID in the platform's quoted form.
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectDeviceDialog);
		assertEquals("\"CAM-AP\"", wifi.getConfiguredNetworks().get(0).SSID);
		// Joining CAM-AP and turning Wi-Fi on lets the camera appear, which opens the preview,
		// dismisses the dialog and clears connectDialog.
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("CAM-AP");
		shadowOf(wifi).setConnectionInfo(joined);
		rig.setWifi(true);
		CameraRig.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		CameraRig.waitFor(() -> activity.connectDialog == null);
	}

	@Test
	public void cameraThatLeavesLeavesTheListAndItsScreenReturnsToTheList() {
		CameraItem item = openWithLiveCamera();
		String udn = item.getCamera().getUdn();
		// A setup screen is opened for the live camera so that its reaction to losing the camera
		// can be checked.
		CameraSetupActivity setup = Robolectric.buildActivity(CameraSetupActivity.class,
				new Intent(rig.app, CameraSetupActivity.class).putExtra("udn", udn)).setup().get();
		// Turning Wi-Fi off drops the camera: its row goes and a disconnect dialog appears, and OK
		// finishes the setup screen and returns to the list.
		rig.setWifi(false);
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 0);
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_device_disconnected), shadowOf(lost).getMessage().toString());
		lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRig.waitFor(setup::isFinishing);
		assertEquals(CameraListActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		rig.setWifi(true);
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 1);
		CameraDevice camera = item(0).getCamera();
		// Powering the camera off removes its row as well.
		camera.powerOff();
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 0);
		// Back finishes the list and leaves no bound services, and the manager no longer knows the
		// UDN.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(rig.app).getBoundServiceConnections().isEmpty());
		assertNull(ThisApp.getCameraManager().findDevice(udn));
	}
}
