/*
 * Drives CameraPreviewActivity against a CameraRig under Robolectric with native graphics, so
 * frames really land in pixels. A shadow for every SurfaceView swaps in a holder whose canvas
 * draws into one fixed bitmap and counts each post, which lets the tests read back what was drawn
 * and how many frames went out. setUp starts UPnP discovery and blocks until the camera is found.
 * Each test then opens the screen with that camera's udn, and tearDown pauses any opened activity
 * before closing the rig. A last test checks FrameRenderer's fitting on its own.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privavan.lib.common.FrameGrabber;
import com.privavan.lib.common.FrameRenderer;
import com.privavan.lib.common.StreamReceiverTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Native graphics mode makes Bitmap and Canvas keep real pixels, which the getPixel checks below
 * read; the Config line applies DrawnSurfaceView to every SurfaceView created in this class's
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPreviewActivityTest.DrawnSurfaceView.class)
public class CameraPreviewActivityTest {
	/** A surface whose holder hands out a canvas over a bitmap, as a real one does once it exists. */
	@Implements(SurfaceView.class)
	public static class DrawnSurfaceView extends ShadowSurfaceView {
		/**
		 * 400x480 covers every size the tests emit, so anything outside the emitted size stays 0
		 * and shows where the drawing stopped.
		 */
		final Bitmap surface = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
		/**
		 * Counts unlockCanvasAndPost calls, one per drawn frame; tests wait on it rising rather
		 * than on fixed delays.
		 */
		int posted;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posted++;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private CameraRig rig;
	private String udn;
	private ActivityController<CameraPreviewActivity> controller;

	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
		// findDevice and the "udn" extra take the id without the "uuid:" prefix the camera
		// reports.
		udn = rig.camera.getUdn().substring("uuid:".length());
		ThisApp.getCameraManager().startUpnp();
		// Discovery runs off the main thread; waitFor keeps the main looper idling until the
		// camera appears, or fails after ten seconds.
		CameraRig.waitFor(() -> ThisApp.getCameraManager().findDevice(udn) != null);
	}

	@After
	public void tearDown() {
		// Only tests that called open() have a controller; pausing it before rig.close lets the
		// activity leave the resumed state while the camera and service are still running.
		if (controller != null) {
			controller.pause();
		}
		rig.close();
	}

	private CameraPreviewActivity open() {
		Intent intent = new Intent(rig.app, CameraPreviewActivity.class).putExtra("udn", udn);
		controller = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
		return controller.get();
	}

	private static DrawnSurfaceView surfaceOf(View view) {
		return Shadow.extract(view);
	}

	private static void assertColor(int expected, int actual) {
		// Compares the four 8-bit channels separately with a tolerance of 6 each, since the frames
		// come through JPEG and exact colours are not kept.
		for (int shift = 0; shift < 32; shift += 8) {
			assertEquals(expected >>> shift & 0xff, actual >>> shift & 0xff, 6);
		}
	}

	@Test
	public void framesFromTheCameraAreDrawnAndABrokenStreamRestarts() throws Exception {
		CameraPreviewActivity activity = open();
		DrawnSurfaceView view = surfaceOf(activity.findViewById(R.id.mjpeg_view));
		// Nothing is drawn until the surface reports a size; 400x240 with 320x240 frames leaves
		// the height unscaled and 40 pixels blank on each side, so x=20 lies in the margin.
		view.holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 400, 240);
		// Waiting for three posts means several frames from the camera stream have been drawn
		// before the pixels are read.
		CameraRig.waitFor(() -> view.posted >= 3);
		// the stand-in's 320x240 frames, centred: its background in the middle, nothing at the sides
		assertColor(Color.rgb(20, 40, 30), view.surface.getPixel(200, 230));
		assertEquals(0, view.surface.getPixel(20, 120));

		// a stream without JPEG markers makes the screen start its stream again
		FrameGrabber grabber = activity.frameGrabber;
		// The served body is 600 'x' bytes with no JPEG marker; handing it to a
		// PreviewStreamThread for this activity is what should make the screen replace its
		// grabber.
		new PreviewStreamThread(activity, StreamReceiverTest.serve(("HTTP/1.0 200 OK\r\n\r\n" + "x".repeat(600)).getBytes())).start();
		CameraRig.waitFor(() -> activity.frameGrabber != grabber);
		int drawn = view.posted;
		// After the restart, frames must keep arriving: three more posts than at the moment of the
		// swap.
		CameraRig.waitFor(() -> view.posted > drawn + 2);
	}

	@Test
	public void controlPanelHidesShowsAndLongPressSwitchesDisplayDepth() {
		CameraPreviewActivity activity = open();
		View panel = activity.findViewById(R.id.control_pan);
		View resolution = activity.findViewById(R.id.recording_resolution);
		// The resolution label shows once the camera's settings have arrived, so the visibility
		// checks after it see the loaded state.
		CameraRig.waitFor(() -> resolution.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recording_mode).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mic_off).getVisibility());

		// Advancing the main looper's clock by five seconds without any touch lets the panel hide
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, panel.getVisibility());
		View surface = activity.findViewById(R.id.mjpeg_view);
		surface.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// The long press opens a menu dialog; row 0 switches the surface to RGB_565 and clears the
		// static argbMode.
		surface.performLongClick();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		menu.performItemClick(null, 0, 0);
		assertEquals(PixelFormat.RGB_565, surfaceOf(surface).holder.getRequestedFormat());
		assertFalse(CameraPreviewActivity.argbMode);
		// argbMode is static and outlives the activity, so the test sets it to true again once it
		// has checked it.
		CameraPreviewActivity.argbMode = true;
	}

	@Test
	public void recordButtonStartsAndStopsRecordingAndTheTimeCounts() {
		CameraPreviewActivity activity = open();
		View button = activity.findViewById(R.id.btn_record);
		TextView time = activity.findViewById(R.id.recording_time);
		CameraRig.waitFor(button::isEnabled);
		button.performClick();
		CameraRig.waitFor(() -> "recording".equals(rig.camera.get("RecordState")));
		// Each poll advances the looper clock by 900 ms and idles it, so the counter's timer runs
		// while real time also passes; polling stops once the label reads two seconds.
		CameraRig.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
			return time.getText().toString().equals("00:00:02");
		});
		assertEquals(View.VISIBLE, time.getVisibility());

		button.performClick();
		CameraRig.waitFor(() -> "stop".equals(rig.camera.get("RecordState")));
		CameraRig.waitFor(() -> time.getVisibility() == View.INVISIBLE && button.isEnabled());
	}

	@Test
	public void powerOffAsksThenPowersTheCameraOffAndCloses() {
		CameraPreviewActivity activity = open();
		activity.onClickPowerOffButton(null);
		// Cancelling the confirmation must leave the activity open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());

		activity.onClickPowerOffButton(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming sends the power off; the activity is finishing once the camera has stopped.
		CameraRig.waitFor(() -> !rig.camera.isRunning());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void browseAndSetupOpenTheirScreensForThisCamera() {
		CameraPreviewActivity activity = open();
		activity.onClickBrowseButton(null);
		// Each button starts one activity; getNextStartedActivity takes them in the order they
		// were started.
		Intent browse = shadowOf(activity).getNextStartedActivity();
		activity.onClickSetupButton(null);
		Intent setup = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoListActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(CameraSetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals(udn, browse.getStringExtra("udn"));
		assertEquals(udn, setup.getStringExtra("udn"));
	}

	@Test
	public void rendererDrawsOnlyOnAReadySurfaceAndFitsTheFrame() {
		SurfaceView view = new SurfaceView(rig.app);
		DrawnSurfaceView surface = surfaceOf(view);
		FrameRenderer renderer = new FrameRenderer(view, true);
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// Before surfaceChanged the renderer has no size to draw to, so render posts nothing.
		renderer.render(frame);
		assertEquals(0, surface.posted);

		// a frame wider than the view: scaled to its width, centred vertically
		surface.holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 160, 480);
		// A 320x240 frame in a 160x480 view scales by 0.5 to 160x120; centred it spans rows 180 to
		// 299, so rows 178 and 302 stay empty while 182 and 297 are red.
		renderer.render(frame);
		assertEquals(1, surface.posted);
		assertEquals(0, surface.surface.getPixel(80, 178));
		assertEquals(Color.RED, surface.surface.getPixel(80, 182));
		assertEquals(Color.RED, surface.surface.getPixel(159, 297));
		assertEquals(0, surface.surface.getPixel(80, 302));
		// Column 161 lies past the 160-pixel view width, inside the bitmap but never drawn to.
		assertEquals(0, surface.surface.getPixel(161, 240));
	}
}
