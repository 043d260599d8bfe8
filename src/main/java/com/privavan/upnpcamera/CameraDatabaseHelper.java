/*
 * Creates and versions the local SQLite table of known cameras, one row per camera with its UDN,
 * name, Wi-Fi SSIDs, password and created and updated times.
 */
package com.privavan.upnpcamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CameraDatabaseHelper extends SQLiteOpenHelper  {
	public CameraDatabaseHelper(Context context) {
		super(context, "camera.db", null, 7 /* DATABASE_VERSION */);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cameras (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"UDN TEXT,NAME TEXT,LAST_SSID TEXT,WIFI_SSID TEXT,WIFI_PASSWD TEXT,CREATED INTEGER, UPDATED INTEGER);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
    	// Any upgrade drops the table, so saved camera rows are lost rather than migrated.
    	db.execSQL("DROP TABLE IF EXISTS cameras");
    	onCreate(db);
	}
}
