/*
 * Keeps known cameras in memory and mirrors them to the SQLite table cameras. The constructor
 * loads every row, and the find-or-create methods search the list and insert a row when nothing
 * matches. The update methods write a row back only when a CameraInfo change method reports true.
 * Public methods synchronize on this object, and each database handle is opened and closed within
 * a single call.
 */
package com.privavan.upnpcamera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class CameraDatabase {
	private ArrayList<CameraInfo> cameras;
	private CameraDatabaseHelper dbHelper;

	public CameraDatabase(Context ctx) {
		this.dbHelper = new CameraDatabaseHelper(ctx);
		this.cameras = new ArrayList<CameraInfo>();
		loadCameras();
	}

	private final void loadCameras() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM cameras", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Depends on the column order of SELECT *. Column 0 is the row ID, kept in rowId.
			// Columns 4 and 5 are passed to the constructor, and 1 to 3 are udn, label and lastSsid.
			CameraInfo ci = new CameraInfo(this, c.getString(4), c.getString(5));
			ci.rowId = c.getLong(0);
			ci.udn = c.getString(1);
			ci.label = c.getString(2);
			ci.lastSsid = c.getString(3);
			cameras.add(ci);
			c.moveToNext();
		}
		c.close();
		db.close();
	}

	/**
	 * Writes every mapped column plus a fresh UPDATED time, and leaves CREATED as it was set at
	 * insert.
	 */
	private final void updateCamera(CameraInfo cam) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues row = toValues(cam);
		row.put("UPDATED", System.currentTimeMillis());
		// Rows are keyed by rowId, which holds the row ID returned at insert. If insert
		// returned -1, no row matches.
		db.update("cameras", row, "ID=" + cam.rowId, null);
		db.close();
	}

	/**
	 * Maps id to WIFI_SSID and password to WIFI_PASSWD. ID is not included, so an update never
	 * changes the row key.
	 */
	private static ContentValues toValues(CameraInfo cam) {
		ContentValues row = new ContentValues();
		row.put("UDN", cam.udn);
		row.put("NAME", cam.label);
		row.put("LAST_SSID", cam.lastSsid);
		row.put("WIFI_SSID", cam.id);
		row.put("WIFI_PASSWD", cam.password);
		return row;
	}

	private final void insertCamera(CameraInfo cam) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues row = toValues(cam);
		long now = System.currentTimeMillis();
		row.put("CREATED", now);
		row.put("UPDATED", now);
		// Keeps the new row ID in rowId for later updates and deletes.
		cam.rowId = db.insert("cameras", null, row);
		db.close();
	}

	public final synchronized CameraInfo findOrCreateByWifiSsid(String id,
			String passwd, String name) {
		// Matches on id alone. A new entry gets an empty udn and uses id as its lastSsid, and it
		// is inserted into the table before it joins the list.
		for (CameraInfo ci : cameras) {
			if (ci.id.equals(id)) {
				return ci;
			}
		}

		CameraInfo ci = new CameraInfo(this, id, passwd);
		ci.udn = "";
		ci.label = name;
		ci.lastSsid = id;
		insertCamera(ci);
		cameras.add(ci);
		return ci;
	}

	public final synchronized String findNameForDevice(CameraDevice cd) {
		for (CameraInfo i : cameras) {
			if (i.matches(cd)) {
				return i.label;
			}
		}
		return null;
	}

	/**
	 * Returns the backing list itself, so callers see later additions and removals and iterate it
	 * without this lock.
	 */
	public final synchronized ArrayList<CameraInfo> getCameras() {
		return cameras;
	}

	public final synchronized void saveCamera(CameraInfo cam) {
		updateCamera(cam);
	}

	public final synchronized void updateCameraFromDevice(CameraInfo cam,
			CameraDevice cd) {
		if (CameraInfo.updateIdentity(cam, cd.getUdn(), cd.getSsid())) {
			updateCamera(cam);
		}
	}

	public final synchronized void updateCameraFromSsid(CameraInfo cam,
			String ssid) {
		if (CameraInfo.updateLastSsid(cam, ssid)) {
			updateCamera(cam);
		}
	}

	public final synchronized void updateNameForDevice(CameraDevice cd,
			String name) {
		for (CameraInfo i : cameras) {
			if (i.matches(cd)) {
				// Only the first matching record is considered, and it is saved only when
				// updateLabel reports a change.
				if (i.updateLabel(name)) {
					updateCamera(i);
				}
				break;
			}
		}
	}

	/**
	 * Matches on either udn or id equal to lastSsid. A new record starts with an empty id and
	 * password.
	 */
	public final synchronized CameraInfo findOrCreateByUdn(String udn,
			String lastSsid, String label) {
		for (CameraInfo ci : cameras) {
			if (ci.udn.equals(udn) || ci.id.equals(lastSsid)) {
				return ci;
			}
		}

		CameraInfo ci = new CameraInfo(this, "", "");
		ci.udn = udn;
		ci.label = label;
		ci.lastSsid = lastSsid;
		insertCamera(ci);
		cameras.add(ci);
		return ci;
	}

	public final synchronized void deleteCamera(CameraInfo cam) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes by rowId, then drops the entry from the list even if no row matched.
		db.delete("cameras", "ID=" + cam.rowId, null);
		db.close();
		this.cameras.remove(cam);
	}
}
