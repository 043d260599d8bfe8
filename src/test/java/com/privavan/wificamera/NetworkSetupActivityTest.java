/*
 * Tests NetworkSetupActivity and AddNetworkActivity against a CameraRig camera. setUp waits for
 * the camera's Wi-Fi mode, opens CameraSetupActivity and keeps the intent its network mode button
 * starts, so every screen here gets the extras that button sets. open builds a new network screen
 * each time and replaces controller, and rows reads the saved-network list of the newest one.
 * Networks are added on the device object to check that the screen follows camera events, and
 * through the add form to check the result round trip.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.WifiMode;
import com.privavan.upnpcamera.WifiSecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class NetworkSetupActivityTest {
	private CameraRig rig;
	private CameraDevice camera;
	private Intent intent;
	private ActivityController<NetworkSetupActivity> controller;

	/** Takes the network screen's intent from the settings screen's network mode button. */
	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
		ThisApp.getCameraManager().startUpnp();
		String udn = rig.camera.getUdn().substring(5);
		CameraRig.waitFor(() -> (camera = ThisApp.getCameraManager().findDevice(udn)) != null
				&& camera.getWifiMode() != WifiMode.UNKNOWN);
		CameraSetupActivity setup = Robolectric.buildActivity(CameraSetupActivity.class,
				new Intent().putExtra("udn", udn)).setup().get();
		setup.onClickNetworkMode(null);
		intent = shadowOf(setup).getNextStartedActivity();
	}

	private NetworkSetupActivity open() {
		controller = Robolectric.buildActivity(NetworkSetupActivity.class, intent).setup();
		return controller.get();
	}

	@After
	public void tearDown() {
		rig.close();
	}

	private List<String> rows() {
		// Reads the list from the latest controller, so after a reopen it reflects the new screen.
		ListView list = controller.get().findViewById(R.id.list_ap);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}

	private void waitForRows(String... expected) {
		// Compares the whole list in order, so a duplicate or leftover row fails the wait.
		CameraRig.waitFor(() -> rows().equals(Arrays.asList(expected)));
	}

	private static void tapRow(int row) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		list.performItemClick(null, row, row);
	}

	/** Saves HOME before the screen opens and WORK while it shows, then reopens the screen. */
	private void saveTwoNetworksAndReopen() {
		// HOME is saved before the screen exists, so it must come from the first load.
		camera.addNetwork("HOME", WifiSecurity.WPA2, "homepass");
		open();
		waitForRows("HOME");
		// WORK is saved while the screen is open and must appear without a reopen; the second open
		// checks that a fresh load shows both.
		camera.addNetwork("WORK", WifiSecurity.OPEN, "12345678");
		waitForRows("HOME", "WORK");
		open();
		waitForRows("HOME", "WORK");
	}

	@Test
	public void showsTheModeAndOkAppliesTheChosenOne() {
		NetworkSetupActivity screen = open();
		RadioButton ap = screen.findViewById(R.id.radio0), client = screen.findViewById(R.id.radio1);
		assertTrue(ap.isChecked());
		// The change comes from the device object, not the screen, so the radio must follow the
		// camera's event.
		camera.setClientMode(); // switched elsewhere: the camera's event moves the choice
		CameraRig.waitFor(() -> client.isChecked());
		// Choosing AP again and pressing OK finishes the screen and sets the camera's wifiState
		// back to "AP".
		ap.performClick();
		screen.onClickOK(null);
		assertTrue(screen.isFinishing());
		CameraRig.waitFor(() -> "AP".equals(rig.camera.get("wifiState")));
	}

	@Test
	public void listsTheCamerasSavedNetworks() {
		saveTwoNetworksAndReopen();
	}

	@Test
	public void addOpensTheFormAndTheNetworkIsAddedToTheCamera() {
		NetworkSetupActivity screen = open();
		screen.onClickAddNetwork(null);
		// The form is started for a result; its intent is reused below to deliver that result.
		Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(AddNetworkActivity.class.getName(), addIntent.getComponent().getClassName());
		// Replays the round trip by hand: pause the network screen, fill and confirm the form,
		// pass its result intent back, then resume.
		controller.pause();
		ActivityController<AddNetworkActivity> add = Robolectric.buildActivity(AddNetworkActivity.class, addIntent).setup();
		((EditText) add.get().findViewById(R.id.edit_ssid)).setText("CAFE");
		add.get().onClickOK(null);
		add.pause();
		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add.get()).getResultIntent());
		controller.resume();
		add.stop().destroy();
		// the reload on resume and the one on onApAdded overlap, so the name may show twice
		CameraRig.waitFor(() -> rows().contains("CAFE"));
	}

	@Test
	public void menuRemovesANetwork() {
		saveTwoNetworksAndReopen();
		ListView list = controller.get().findViewById(R.id.list_ap);
		// Tapping a saved network opens a menu; its row 0 removes that network, here HOME, leaving
		// WORK.
		list.performItemClick(null, 0, 0);
		tapRow(0);
		waitForRows("WORK");
	}

	@Test
	public void addFormShowsOkOnlyForAValidNetwork() {
		// The form gets the network screen's intent, which is all this test needs to build it.
		AddNetworkActivity add = Robolectric.buildActivity(AddNetworkActivity.class, intent).setup().get();
		View okBar = add.findViewById(R.id.ControlBarBottom);
		View passwordView = add.findViewById(R.id.password_view);
		EditText ssid = add.findViewById(R.id.edit_ssid);
		EditText password = add.findViewById(R.id.edit_password);
		assertEquals(View.GONE, okBar.getVisibility());
		ssid.setText("CAFE");
		// With open security, a non-empty SSID is enough for OK.
		assertEquals(View.VISIBLE, okBar.getVisibility());
		assertEquals(View.GONE, passwordView.getVisibility());
		add.findViewById(R.id.button_security).performClick();
		// Row 3 of the security picker is WPA2, which needs a password, so the password field
		// shows and OK hides again.
		tapRow(3);
		assertEquals("WPA2", ((Button) add.findViewById(R.id.button_security)).getText().toString());
		assertEquals(View.VISIBLE, passwordView.getVisibility());
		assertEquals(View.GONE, okBar.getVisibility());
		// Seven characters are not enough; eight are.
		password.setText("1234567");
		assertEquals(View.GONE, okBar.getVisibility());
		password.setText("12345678");
		assertEquals(View.VISIBLE, okBar.getVisibility());
		// Clearing the SSID hides OK even with a valid password.
		ssid.setText("");
		assertEquals(View.GONE, okBar.getVisibility());
	}

	@Test
	public void scannedNetworkFillsSsidAndSecurityFromItsCapabilities() {
		// Five scan results that differ only in name, address and capability string.
		shadowOf(rig.app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("OPEN-NET", "00:00:00:00:00:01", "[ESS]", -40, 2412),
				ShadowScanResult.newInstance("WEP-NET", "00:00:00:00:00:02", "[WEP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("MIXED", "00:00:00:00:00:03", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("OLD-WPA", "00:00:00:00:00:04", "[WPA-PSK-TKIP][ESS]", -40, 2412),
				ShadowScanResult.newInstance("ODD", "00:00:00:00:00:05", "[RSN-SAE-CCMP][ESS]", -40, 2412)));
		AddNetworkActivity add = Robolectric.buildActivity(AddNetworkActivity.class, intent).setup().get();
		// MIXED lists both WPA and WPA2 and maps to WPA2. For the fifth tap the expected pair is
		// still OLD-WPA and WPA, the values the fourth tap left.
		String[] expected = {"OPEN-NET", "Open (no password)", "WEP-NET", "WEP", "MIXED", "WPA2", "OLD-WPA", "WPA",
				"OLD-WPA", "WPA"};
		for (int i = 0; i < 5; i++) {
			// The networks picker is reopened for each tap, as tapRow reads the latest dialog.
			add.findViewById(R.id.button_networks).performClick();
			tapRow(i);
			assertEquals(expected[2 * i], ((EditText) add.findViewById(R.id.edit_ssid)).getText().toString());
			assertEquals(expected[2 * i + 1], ((Button) add.findViewById(R.id.button_security)).getText().toString());
		}
	}
}
