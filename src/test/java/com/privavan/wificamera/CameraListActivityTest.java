package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {
	private CameraRig rig;

	@Before
	public void setUp() throws Exception {
		rig = new CameraRig(0);
	}

	@After
	public void tearDown() {
		rig.close();
	}

	private static String rowLabel(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.camera_name)).getText()
				.toString();
	}

	@Test
	public void launcherShowsStoredCamerasAndFindsTheLiveOne() {
		rig.app.getCameraDatabase().findOrCreateByWifiSsid("GARAGE-CAM", "12345678", "Garage");
		ActivityController<CameraListActivity> controller = Robolectric.buildActivity(CameraListActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.camera_list);
		assertEquals("Garage", rowLabel(list, 0));
		CameraRig.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Camera", rowLabel(list, 1));
		assertTrue(controller.get().adapter.getItem(1) != null);
	}
}
