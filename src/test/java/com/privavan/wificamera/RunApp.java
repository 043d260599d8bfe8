/*
 * Runs the app as a launcher would, for inspection rather than assertion: a CameraRig with eight
 * sample recordings, then the activity the manifest marks as launcher, built as
 * CameraListActivity. For run.seconds seconds it idles the main looper every 200 ms and prints the
 * camera list whenever its rendered rows change, then draws the window into target/camera-list.png
 * and closes the rig.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the camera stand-in, the UPnP service and the Wi-Fi as the host gives them,
 * then the manifest's launcher activity with its main looper running for run.seconds. Prints the
 * camera list's rows as they change and writes target/camera-list.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built fresh through the adapter, passing no view to reuse, so each read
			// shows the current data.
			View row = adapter.getView(i, null, list);
			// One line per camera: name and network name padded to 12 columns, then " live" and "
			// recording" when those views are visible.
			out.append(String.format("  %-12s %-12s%s%s%n",
					((TextView) row.findViewById(R.id.camera_name)).getText(),
					((TextView) row.findViewById(R.id.camera_network_name)).getText(),
					row.findViewById(R.id.camera_state).getVisibility() == View.VISIBLE ? " live" : "",
					row.findViewById(R.id.image_recording).getVisibility() == View.VISIBLE ? " recording" : ""));
		}
		return out.toString();
	}

	@Test
	public void run() throws Exception {
		CameraRig rig = new CameraRig(8);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(rig.app.getPackageName());
		// Resolves the launcher activity by the MAIN/LAUNCHER query within this package;
		// asSubclass fails if it is not a CameraListActivity.
		String launcher = rig.app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		CameraListActivity activity = Robolectric
				.buildActivity(Class.forName(launcher).asSubclass(CameraListActivity.class), launch).setup().get();
		ListView list = activity.findViewById(R.id.camera_list);
		// Run length comes from the run.seconds system property, 30 when unset.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 30);
		String shown = null;
		while (System.currentTimeMillis() < end) {
			// A condition that is always true makes waitFor idle the main looper once and return.
			CameraRig.waitFor(() -> true);
			String now = rows(list);
			if (!now.equals(shown)) {
				System.out.print("camera list:\n" + (now.isEmpty() ? "  (empty)\n" : now));
				shown = now;
			}
			Thread.sleep(200);
		}
		View window = activity.getWindow().getDecorView();
		// The picture matches the decor view's current size.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/camera-list.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("window written to target/camera-list.png");
		rig.close();
	}
}
