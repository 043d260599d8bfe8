/*
 * Tests CameraSetupActivity with a camera found through the app's own list screen. setUp waits
 * until the camera's resolution and Wi-Fi mode are known, asks CameraListActivity to open setup
 * and builds the screen from the intent it started. Pickers are driven through the latest dialog's
 * list: pick checks which row is preselected, then taps one. Edits change a label and its colour
 * and show the bottom bar; OK sends the changes, and the tests confirm them by reading the
 * camera's own settings.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.RecordingState;
import com.privavan.upnpcamera.Resolution;
import com.privavan.upnpcamera.WifiMode;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraSetupActivityTest {
	private CameraRig rig;
	private CameraDevice camera;
	private ActivityController<CameraSetupActivity> controller;
	private CameraSetupActivity setup;

	/** Opens the setup screen from the camera list once the camera's settings have arrived. */
	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
		CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class).setup().get();
		String udn = rig.camera.getUdn().substring(5);
		// The screen is only opened once these settings are known, not UNKNOWN, and the app holds
		// the camera under this udn.
		CameraRig.waitFor(() -> (camera = ThisApp.getCameraManager().findDevice(udn)) != null
				&& camera.getResolution() != Resolution.UNKNOWN && camera.getWifiMode() != WifiMode.UNKNOWN
				&& rig.app.getCamera(udn) != null);
		list.openSetup(rig.app.getCamera(udn));
		// The setup screen is built from the list's own started intent, so it carries the extras
		// openSetup sets.
		controller = Robolectric.buildActivity(CameraSetupActivity.class, shadowOf(list).getNextStartedActivity());
		setup = controller.setup().get();
	}

	@After
	public void tearDown() {
		rig.close();
	}

	private String text(int id) {
		return ((TextView) setup.findViewById(id)).getText().toString();
	}

	private boolean okBarShown() {
		// In these tests the bottom bar shows only after an edit; loadsTheCameraSettings checks it
		// is hidden before any.
		return setup.findViewById(R.id.ControlBarBottom).getVisibility() == View.VISIBLE;
	}

	/** Checks the row the open picker preselects, then taps row. */
	private static void pick(int checkedRow, int row) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// getCheckedItemPosition is the row preselected from the current value, e.g. 1 for audio
		// on and 0 for the first resolution.
		assertEquals(checkedRow, list.getCheckedItemPosition());
		list.performItemClick(null, row, row);
	}

	@Test
	public void loadsTheCameraSettings() {
		// These labels come from the camera's starting settings; each must match before any edit.
		assertEquals("Camera", text(R.id.text_camera_name));
		assertEquals("1080p 30 fps", text(R.id.text_resolution));
		assertEquals("High", text(R.id.text_quality));
		assertEquals("3 minutes", text(R.id.text_segment));
		assertEquals("Normal", text(R.id.text_record_mode));
		assertEquals("Normal", text(R.id.text_color_mode));
		assertEquals("On", text(R.id.text_record_audio));
		assertEquals("Access point", text(R.id.text_network_mode));
		assertTrue(!okBarShown());
	}

	@Test
	public void pickerMarksTheChangeAndWarnsOnlyWhileRecording() {
		setup.onClickRecordAudio(null);
		// Row 0 of the audio picker is mute.
		pick(1, 0);
		assertEquals("Off (mute)", text(R.id.text_record_audio));
		assertEquals(setup.modifiedTextColor, ((TextView) setup.findViewById(R.id.text_record_audio)).getCurrentTextColor());
		assertTrue(okBarShown());
		// Without recording, a change shows no toast.
		assertNull(ShadowToast.getLatestToast());
		camera.startRecording();
		CameraRig.waitFor(() -> camera.getRecordingState() == RecordingState.RUNNING);
		setup.onClickQuality(null);
		// While recording, changing quality shows the hint that recording must restart.
		pick(0, 1);
		assertEquals(setup.getString(R.string.hint_need_restart_record), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncTimeIsMarkedAndSentOnOk() {
		TimeZone zone = TimeZone.getDefault();
		// a zone in daylight saving all year, an hour ahead of UTC
		TimeZone.setDefault(new SimpleTimeZone(0, "DST", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 86399999));
		try {
			setup.onClickSyncTime(null);
			assertEquals(setup.modifiedTextColor, ((TextView) setup.findViewById(R.id.text_sync_time)).getCurrentTextColor());
			assertTrue(okBarShown());
			setup.onClickOKButton(null);
			assertTrue(setup.isFinishing());
			// Unlike a plain OK, syncing time also starts CameraListActivity.
			Intent next = shadowOf(setup).getNextStartedActivity();
			assertEquals(CameraListActivity.class.getName(), next.getComponent().getClassName());
			// the camera's answer to SetSystemTime reaches onSystemTimeSet
			CameraRig.waitFor(() -> setup.getString(R.string.hint_time_synced).equals(ShadowToast.getTextOfLatestToast()));
			// The camera's clock must read local wall time: now plus one hour, within five
			// seconds.
			assertEquals(System.currentTimeMillis() + 3600000, rig.camera.now(), 5000);
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void nameDialogRenamesTheCamera() {
		setup.onClickCameraName(null);
		ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_camera_name)).setText("Front");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		// OK in the dialog closes it, updates the label and sends the name to the camera.
		assertTrue(dialog.hasBeenDismissed());
		assertEquals("Front", text(R.id.text_camera_name));
		CameraRig.waitFor(() -> "Front".equals(rig.camera.get("cameraName")));
	}

	@Test
	public void okSendsOnlyTheChangedSettingsAndCloses() {
		setup.onClickSegment(null);
		// Segment row 1 is 3 minutes, the current value; row 3 is sent as "10min".
		pick(1, 3);
		setup.onClickOKButton(null);
		assertTrue(setup.isFinishing());
		// A plain OK finishes without starting another screen.
		assertNull(shadowOf(setup).getNextStartedActivity());
		CameraRig.waitFor(() -> "10min".equals(rig.camera.get("segLength")));
		// Keys the test did not edit still hold the camera's starting values.
		assertEquals("1080p30", rig.camera.get("Resolution"));
		assertEquals("audio on", rig.camera.get("RecAudioState"));
		assertEquals("AP", rig.camera.get("wifiState"));
	}

	@Test
	public void eachPickerMapsItsRowsToTheEnumAndEveryChangeReachesTheCamera() {
		setup.onClickResolution(null);
		// Rows map to the values checked below: resolution 4 is 480p30, quality 3 LONG, record
		// mode 1 CAR, colour mode 3 SCENE, audio 0 mute.
		pick(0, 4);
		setup.onClickQuality(null);
		pick(0, 3);
		setup.onClickRecordMode(null);
		pick(0, 1);
		setup.onClickColorMode(null);
		pick(0, 3);
		setup.onClickRecordAudio(null);
		pick(1, 0);
		assertEquals("480p 30 fps", text(R.id.text_resolution));
		assertEquals("Long recording", text(R.id.text_quality));
		assertEquals("Car (loop)", text(R.id.text_record_mode));
		assertEquals("Scenery", text(R.id.text_color_mode));
		setup.onClickOKButton(null);
		// Waits for the last two keys; the others are checked after.
		CameraRig.waitFor(() -> "mute".equals(rig.camera.get("RecAudioState")) && "SCENE".equals(rig.camera.get("colorMode")));
		assertEquals("480p30", rig.camera.get("Resolution"));
		assertEquals("LONG", rig.camera.get("quality"));
		assertEquals("CAR", rig.camera.get("recordMode"));
		// Segment was not edited and stays at 3min.
		assertEquals("3min", rig.camera.get("segLength"));
	}

	@Test
	public void resolutionPickerStaysClosedWhileUnknown() {
		// With the field UNKNOWN the click opens no picker; no dialog was shown earlier in this
		// test, so null means none was created.
		setup.resolution = Resolution.UNKNOWN;
		setup.onClickResolution(null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void editedValuesSurviveRecreationAndAreSent() {
		setup.onClickResolution(null);
		pick(0, 1);
		// recreate destroys and rebuilds the activity; the edited resolution must come back and
		// the unedited quality stay.
		setup = controller.recreate().get();
		assertEquals("720p 60 fps", text(R.id.text_resolution));
		assertEquals("High", text(R.id.text_quality));
		setup.onClickOKButton(null);
		// OK on the rebuilt screen still sends the edit made before recreation.
		CameraRig.waitFor(() -> "720p60".equals(rig.camera.get("Resolution")));
	}
}
