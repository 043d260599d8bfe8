/*
 * Checks VideoItemAdapter's selection through the checkbox of rows built by getView: single clicks
 * toggle one row, long presses select all or none, and setItems or clearItems empty the selection.
 * An anonymous subclass counts every onSelectionChanged call in changes so the tests can assert
 * exactly when it fires.
 */
package com.privavan.wificamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privavan.upnpcamera.PosterItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoItemAdapterTest {
	private int changes;
	private final VideoItemAdapter adapter = new VideoItemAdapter(RuntimeEnvironment.getApplication()) {
		@Override
		void onSelectionChanged() {
			changes++;
		}
	};

	private static ArrayList<PosterItem> items(int n) {
		ArrayList<PosterItem> list = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			list.add(new PosterItem("2024-01-0" + (i + 1) + "-10-00-00.mp4", "p" + i, "video/mp4"));
		}
		return list;
	}

	private void click(int position, boolean longPress) {
		android.view.View box = adapter.getView(position, null, null).findViewById(R.id.checkbox_select);
		if (longPress) {
			box.performLongClick();
		} else {
			box.performClick();
		}
	}

	@Test
	public void selectionCountFollowsChecksAndReportsOnlyEmptyToNonEmpty() {
		adapter.setItems(items(3));
		click(0, false);
		click(1, false);
		assertEquals(2, adapter.getSelectedCount());
		assertEquals(1, changes);
		click(1, false);
		click(0, false);
		assertEquals(0, adapter.getSelectedCount());
		assertEquals(2, changes);
	}

	@Test
	public void longPressSelectsAllOrNoneAndNewItemsClearTheSelection() {
		adapter.setItems(items(3));
		click(1, false);
		// With row 1 checked, this long press selects all three rows, and the next one clears
		// them. That makes 3 reports: the first check, select-all and clear.
		click(2, true);
		assertEquals(3, adapter.getSelectedCount());
		click(0, true);
		assertEquals(0, adapter.getSelectedCount());
		assertEquals(3, changes);

		click(2, true);
		ArrayList<PosterItem> next = items(2);
		next.get(1).ready = true;
		adapter.setItems(next);
		assertEquals(0, adapter.getSelectedCount());
		assertFalse(next.get(1).ready);
		// 5 is 4 after the new select-all plus 1 from setItems clearing it. setItems also resets
		// ready on the items it receives.
		assertEquals(5, changes);
		click(0, false);
		adapter.clearItems();
		assertEquals(0, adapter.getSelectedCount());
		assertEquals(7, changes);
		// Clearing again with nothing selected reports nothing, so changes stays at 7.
		adapter.clearItems();
		assertEquals(7, changes);
	}
}
