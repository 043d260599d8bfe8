// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model;

import android.os.Build;

public class ModelUtil {

	/**
	 * True only on the Android emulator, whose hardware is named goldfish or ranchu.
	 */
	public static final boolean ANDROID_EMULATOR = "goldfish".equals(Build.HARDWARE)
			|| "ranchu".equals(Build.HARDWARE);
}
