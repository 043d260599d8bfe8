/*
 * Converts battery-level labels into constants via a lookup map built at class load;
 * CameraDevice.getVolumeLevel returns one of these. Null or unmatched strings give UNKNOWN.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum VolumeLevel {
    UNKNOWN(""),
    VOL_10("volume10"),
    VOL_30("volume30"),
    VOL_50("volume50"),
    VOL_70("volume70"),
    VOL_90("volume90"),
    /**
     * WARNING matches only the exact label "warnning".
     */
    WARNING("warnning");

    static HashMap<String, VolumeLevel> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (VolumeLevel volumeLevel : values()) {
            byLabel.put(volumeLevel.label, volumeLevel);
        }
    }

    private VolumeLevel(String label) {
        this.label = label;
    }

    public static final VolumeLevel fromLabel(String str) {
        VolumeLevel volumeLevel = byLabel.get(str);
        return volumeLevel == null ? UNKNOWN : volumeLevel;
    }
}
