/*
 * Checks CameraDatabase lookups and persistence using Robolectric's application context. Records
 * are found by Wi-Fi SSID or by UDN, and repeated lookups return the first record unchanged. A
 * second CameraDatabase on the same context reads back only what was stored. CameraItem is checked
 * for its online state and the label it shows.
 */
package com.privavan.upnpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void findOrCreateKeepsTheFirstRecordAndOnlyChangesAreStored() {
		CameraDatabase db = new CameraDatabase(app);
		CameraInfo garage = db.findOrCreateByWifiSsid("CAM-1", "pw-one", "One");
		// A second lookup for the same SSID returns the same object and ignores the new password
		// and label; so does a UDN lookup that names that SSID.
		assertSame(garage, db.findOrCreateByWifiSsid("CAM-1", "pw-two", "Two"));
		assertSame(garage, db.findOrCreateByUdn("1234", "CAM-1", "X"));
		CameraInfo boat = db.findOrCreateByUdn("5678", "BOAT", "Boat");
		assertNotSame(garage, boat);
		// Found by its UDN even though the SSID differs.
		assertSame(boat, db.findOrCreateByUdn("5678", "ELSE", "Z"));
		db.updateCameraFromSsid(garage, "HOME");
		db.deleteCamera(boat);
		// A new instance reads from storage, so the assertions check the stored values, not the
		// objects above.
		CameraDatabase reopened = new CameraDatabase(app);
		assertEquals(1, reopened.getCameras().size());
		CameraInfo stored = reopened.getCameras().get(0);
		assertEquals("CAM-1", stored.getId());
		assertEquals("pw-one", stored.password);
		assertEquals("One", stored.getLabel());
		assertEquals("HOME", stored.getLastSsid());
	}

	@Test
	public void storedCameraIsOnlineOnItsOwnNetworkAndShowsTheDefaultName() {
		CameraDatabase db = new CameraDatabase(app);
		CameraItem item = new CameraItem(db.findOrCreateByWifiSsid("CAM-2", "pw", ""));
		assertTrue(item.isOnline());
		// An empty label shows the default name set from resources.
		assertEquals("Camera", item.getDisplayLabel());
		assertEquals("Camera", new CameraItem(new CameraInfo(db, "CAM-3", "pw")).getDisplayLabel());
		// Once the last SSID changes to another network, the item is no longer online.
		db.updateCameraFromSsid(item.getDevice(), "HOME");
		assertFalse(item.isOnline());
		item.setLabel("Trailer");
		assertEquals("Trailer", item.getDisplayLabel());
	}
}
