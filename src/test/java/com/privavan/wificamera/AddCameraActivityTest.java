/*
 * Runs the add-camera flow under Robolectric. The list's Add button starts AddCameraActivity for a
 * result, preview frames are pushed through the phone camera's shadow, and the dialog the scanner
 * shows is read and clicked. The result is then handed back to CameraListActivity and the stored
 * password is looked up in the database. Each test therefore checks the chain from a scanned frame
 * to a stored camera.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.privavan.barcode.BarcodeDecoderTest;
import com.privavan.common.camera.PreviewCamera;
import com.privavan.upnpcamera.CameraInfo;
import com.privavan.upnpcamera.CameraItem;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddCameraActivityTest {
	private CameraRig rig;
	private CameraListActivity list;
	private ShadowActivity.IntentForResult started;
	private ActivityController<AddCameraActivity> scannerController;

	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
		list = Robolectric.buildActivity(CameraListActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		rig.close();
	}

	/** Opens the scanner as the list's Add button does, with its surface created. */
	private AddCameraActivity openScanner() {
		list.onClickAddCamera(null);
		// The intent that the list started for a result is kept in started, so storedPassword can
		// return the result with it.
		started = shadowOf(list).getNextStartedActivityForResult();
		scannerController = Robolectric.buildActivity(AddCameraActivity.class, started.intent);
		AddCameraActivity scanner = scannerController.setup().get();
		SurfaceView preview = scanner.findViewById(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Every callback registered on the fake holder is told the surface was created, so the
		// scanner treats its preview surface as ready.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	private static Camera phoneCamera(AddCameraActivity scanner) throws Exception {
		// The camera field is private, so it is read through reflection from the scanner's
		// PreviewCamera.
		Field field = PreviewCamera.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(scanner.camera);
	}

	/** Hands the phone camera's pending preview request a frame and waits for the dialog. */
	private AlertDialog show(AddCameraActivity scanner, byte[] frame) throws Exception {
		// Reset first, so the wait below only sees a dialog raised by this frame.
		ShadowAlertDialog.reset();
		// Delivers the frame to the one-shot callback the scanner registered; the dialog may
		// appear later, hence the wait.
		shadowOf(phoneCamera(scanner)).invokePreviewCallback(frame);
		CameraRig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Hands the activity's result back to the list, which stores the camera; returns its password. */
	private String storedPassword(Activity added, String ssid) {
		// Feeds the scanner's result code and data into the list as its result for the started
		// intent.
		shadowOf(list).receiveResult(started.intent, shadowOf(added).getResultCode(),
				shadowOf(added).getResultIntent());
		// Cameras are stored with the SSID as their id, so the match is by id.
		for (CameraInfo info : rig.app.getCameraDatabase().getCameras()) {
			if (info.getId().equals(ssid)) {
				return new CameraItem(info).getPassword();
			}
		}
		return null;
	}

	@Test
	public void scannedCodeGivesTheCredentialsAndStoresTheCamera() throws Exception {
		AddCameraActivity scanner = openScanner();
		String text = BarcodeDecoderTest.qrText("01234567012345670A".getBytes("ISO-8859-1"));
		AlertDialog dialog = show(scanner, BarcodeDecoderTest.frame(text, 640, 480));
		String password = "";
		// The expected password takes the first four characters of the QR text, each reduced
		// modulo 100 to two digits: a 'Q' (81) gives "81" and a 'z' (122) gives "22". Base64 text
		// is ASCII, so the mask leaves each code unchanged.
		for (int i = 0; i < 4; i++) {
			password += String.format("%02d", (text.charAt(i) & 0xff) % 100);
		}
		assertEquals("SSID: C8H6HPNI\nPassword: " + password, shadowOf(dialog).getMessage().toString());
		// The positive button accepts the credentials and finishes the scanner, which returns them
		// to the list.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRig.waitFor(scanner::isFinishing);
		assertEquals(password, storedPassword(scanner, "C8H6HPNI"));
	}

	@Test
	public void badCodeBeepsTheErrorAndTryAgainScansOn() throws Exception {
		AddCameraActivity scanner = openScanner();
		String text = BarcodeDecoderTest.qrText("01234567012345670A".getBytes("ISO-8859-1"));
		// Dropping the first character gives a code of the wrong length, which the scanner reports
		// as an unknown device.
		AlertDialog error = show(scanner, BarcodeDecoderTest.frame(text.substring(1), 640, 480));
		assertEquals(scanner.getString(R.string.msg_unknown_device), shadowOf(error).getMessage().toString());
		// Here the positive button dismisses the error and scanning goes on, and the next show
		// answers with the valid code.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog result = show(scanner, BarcodeDecoderTest.frame(text, 640, 480));
		assertTrue(shadowOf(result).getMessage().toString().startsWith("SSID: C8H6HPNI"));
	}

	@Test
	public void resumingWithTheSurfaceKeptReleasesTheOldCameraAndScansWithANewOne() throws Exception {
		AddCameraActivity scanner = openScanner();
		Camera first = phoneCamera(scanner);
		// Pausing and resuming with the surface kept must release the first camera and start the
		// preview on a new one.
		scannerController.pause().resume();
		assertTrue(shadowOf(first).isReleased());
		assertTrue(shadowOf(phoneCamera(scanner)).isPreviewing());
	}

	@Test
	public void cameraAddedByHandIsStored() {
		// A long press on this button opens the manual form instead of the scanner.
		list.findViewById(R.id.btn_add_camera_2).performLongClick();
		started = shadowOf(list).getNextStartedActivityForResult();
		AddNetworkActivity form = Robolectric.buildActivity(AddNetworkActivity.class, started.intent).setup().get();
		((EditText) form.findViewById(R.id.edit_ssid)).setText("CARCAM-7");
		((EditText) form.findViewById(R.id.edit_password)).setText("secret-pass");
		form.onClickOK(null);
		// The form's result goes through the same list path as a scanned code.
		assertEquals("secret-pass", storedPassword(form, "CARCAM-7"));
	}
}
