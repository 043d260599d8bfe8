/*
 * One poster entry: its timestamp, path and type are fixed at construction, while the downloaded
 * bytes and decoded bitmaps are filled in later.
 */
package com.privavan.upnpcamera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class PosterItem {
	
	public PosterItem(String timestamp, String path, String type) {
		this.timestamp = timestamp;
		this.path = path;
		this.type = type;
	}

	public final String timestamp;
	public final String path;
	public final String type;
	public boolean ready;
	public Bitmap thumbnail;
	public Bitmap bitmap;
	public byte[] data;
	
	/**
	 * Timestamps use six dash-separated fields from year down to second; parseTimestamp throws
	 * ParseException when the text does not match.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	public final Date parseTimestamp() throws ParseException  {
		return dateFormat.parse(timestamp);
	}

}
