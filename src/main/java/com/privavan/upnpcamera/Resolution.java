package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel is sent as the Resolution input in CameraDevice.setVideoSettings. Labels combine line count
 * and frame rate, such as "720p60".
 */
public enum Resolution {
    UNKNOWN(""),
    r1080p30("1080p30"),
    r720p60("720p60"),
    r720p30("720p30"),
    r480p60("480p60"),
    r480p30("480p30");

    static HashMap<String, Resolution> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (Resolution resolution : values()) {
            byLabel.put(resolution.label, resolution);
        }
    }

    private Resolution(String str) {
        this.label = str;
    }

    /**
     * Unmatched or null input yields UNKNOWN, never null.
     */
    public static final Resolution fromLabel(String str) {
        Resolution resolution = byLabel.get(str);
        return resolution == null ? UNKNOWN : resolution;
    }

    public final String getLabel() {
        return this.label;
    }
}
