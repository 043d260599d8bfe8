/*
 * Runs VideoListActivity against a CameraRig holding 14 recordings and reaches it the way the app
 * does. setUp starts CameraListActivity, waits for the camera row, taps its browse button and
 * launches the activity from the captured intent. Each test then presses buttons or row checkboxes
 * and polls with CameraRig.waitFor until the adapter shows the expected page. names holds the .mp4
 * file names in reverse order, which the page checks expect the list to follow, and tearDown
 * closes the rig after each test.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavan.upnpcamera.CameraItem;
import com.privavan.upnpcamera.PosterItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
	private CameraRig rig;
	private VideoListActivity activity;
	private String[] names;

	@Before
	public void setUp() throws Exception {
		// 14 recordings at 6 per page give pages of 6, 6 and 2 rows, labelled 1/3, 2/3 and 3/3.
		rig = new CameraRig(14);
		names = rig.folder.list((d, n) -> n.endsWith(".mp4"));
		Arrays.sort(names, Comparator.reverseOrder());
		// Opened as users do: the browse button of the live camera's row on the launcher.
		CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class).setup().get();
		// The browse button is only pressed once the single launcher row reports hasCamera, so the
		// click has a discovered camera behind it.
		CameraRig.waitFor(() -> list.cameraList.getAdapter().getCount() == 1 && ((CameraItem) list.adapter.getItem(0)).hasCamera());
		list.cameraList.getAdapter().getView(0, null, list.cameraList).findViewById(R.id.btn_browse).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
		waitForPage(6, 0);
	}

	@After
	public void tearDown() {
		rig.close();
	}

	/** Waits until the list holds count rows, the first being the recording names[first]. */
	private void waitForPage(int count, int first) {
		// Both the row count and the first timestamp are checked because pages one and two both
		// hold 6 rows, so the count alone cannot tell them apart.
		CameraRig.waitFor(() -> activity.listAdapter.getCount() == count
				&& names[first].equals(((PosterItem) activity.listAdapter.getItem(0)).timestamp));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		// Indexes the list's child views, which match adapter positions only while the first row
		// is the first child.
		return activity.listView.getChildAt(position);
	}

	private void check(int position) {
		row(position).findViewById(R.id.checkbox_select).performClick();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void showsPagesWithPostersAndStorage() {
		assertEquals("1/3", text(R.id.btn_page));
		assertEquals("Camera", text(R.id.text_title));
		assertEquals(View.INVISIBLE, visibility(R.id.imgbtn_previous));
		CameraRig.waitFor(() -> activity.listAdapter.getItems().stream().allMatch(item -> item.thumbnail != null));
		assertTrue(((TextView) row(0).findViewById(R.id.video_date)).getText().length() > 0);
		CameraRig.waitFor(() -> visibility(R.id.storage_volume) == View.VISIBLE);
		// A total of 34,359,738,368 bytes is 34.36 GB and rounds to 34.4. The bar max of 34359738
		// is those bytes divided by 1000. Free space rounds to the same figure, and the progress
		// only has to lie strictly between 0 and 100.
		assertEquals("34.4 GB free of 34.4 GB", text(R.id.storage_volume));
		ProgressBar bar = activity.findViewById(R.id.progressBar2);
		assertEquals(34359738, bar.getMax());
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);

		activity.findViewById(R.id.imgbtn_next).performClick();
		waitForPage(6, 6);
		assertEquals("2/3", text(R.id.btn_page));
		// Nothing is marked yet, so the marked tab shows its empty text. Switching back leaves the
		// buffered tab on page 2 rather than resetting it to page 1.
		activity.findViewById(R.id.radiobutton_marked).performClick();
		CameraRig.waitFor(() -> visibility(R.id.text_no_content) == View.VISIBLE);
		activity.findViewById(R.id.radiobutton_buffered).performClick();
		waitForPage(6, 6);
		assertEquals("2/3", text(R.id.btn_page));
		// A long press on next jumps straight to the last page, which holds rows 12 and 13 of 14.
		activity.findViewById(R.id.imgbtn_next).performLongClick();
		waitForPage(2, 12);
		assertEquals("3/3", text(R.id.btn_page));
		assertEquals(View.INVISIBLE, visibility(R.id.imgbtn_next));
		// A long press on previous jumps back to the first page.
		activity.findViewById(R.id.imgbtn_previous).performLongClick();
		waitForPage(6, 0);
		assertEquals("1/3", text(R.id.btn_page));
	}

	@Test
	public void marksSelectedRecordingsIntoTheMarkedTab() {
		assertEquals(View.GONE, visibility(R.id.ControlBarBottom));
		check(0);
		check(1);
		assertEquals(View.VISIBLE, visibility(R.id.ControlBarBottom));
		activity.findViewById(R.id.btn_mark2).performClick();
		// Marking moves both files into marked/ and leaves 12 in the buffered list. Its first page
		// is still 6 rows but now starts at names[2].
		waitForPage(6, 2);
		assertTrue(new File(rig.folder, "marked/" + names[0]).exists());
		assertTrue(new File(rig.folder, "marked/" + names[1]).exists());

		activity.findViewById(R.id.radiobutton_marked).performClick();
		waitForPage(2, 0);
		assertEquals("1/1", text(R.id.btn_page));
		check(1);
		assertEquals(View.VISIBLE, visibility(R.id.ControlBarBottom));
		// In the marked tab the selection bar appears without the mark button.
		assertEquals(View.GONE, visibility(R.id.btn_mark2));
	}

	@Test
	public void deletesSelectedRecordingFromTheCamera() {
		check(0);
		// Called directly with a null view. The file is expected to go with no further input,
		// leaving 13 recordings, so page one starts at names[1].
		activity.onClickDelete(null);
		waitForPage(6, 1);
		assertFalse(new File(rig.folder, names[0]).exists());
		assertEquals(View.GONE, visibility(R.id.ControlBarBottom));
	}

	@Test
	public void downloadsAllSelectedRecordings() {
		// A long press selects every row of the current page only: 6, not all 14.
		row(2).findViewById(R.id.checkbox_select).performLongClick();
		assertEquals(6, activity.listAdapter.getSelectedCount());
		activity.onClickDownload(null);
		DownloadManager manager = activity.getSystemService(DownloadManager.class);
		assertEquals(6, shadowOf(manager).getRequestCount());
		String base = activity.camera.getBaseUrl() + "/sdcard/";
		for (int i = 0; i < 6; i++) {
			DownloadManager.Request request = shadowOf(manager).getRequest(i);
			// Each request fetches the base URL plus /sdcard/ plus the name and saves under
			// Download/ in a folder named by the SSID, in list order.
			assertEquals(base + names[i], shadowOf(request).getUri().toString());
			assertTrue(shadowOf(request).getDestination().getPath()
					.endsWith("/Download/" + CameraRig.SSID + "/" + names[i]));
		}
		row(2).findViewById(R.id.checkbox_select).performLongClick();
		assertEquals(0, activity.listAdapter.getSelectedCount());
		assertEquals(View.GONE, visibility(R.id.ControlBarBottom));
	}

	@Test
	public void tapPlaysTheRecordingFromTheCamera() throws Exception {
		// The play intent's URI is fetched here and must return exactly the bytes of the file in
		// the rig's folder.
		activity.listView.performItemClick(row(3), 3, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/mp4", intent.getType());
		try (InputStream in = new URL(intent.getData().toString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(rig.folder, names[3]).toPath()), in.readAllBytes());
		}
	}
}
