/*
 * Converts color-mode labels to constants and back. fromLabel does an exact, case-sensitive map
 * lookup, so "scene" or "SCENERY" yields UNKNOWN rather than SCENERY.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel is sent as the colorMode input in CameraDevice.setVideoSettings. SCENERY uses the label
 * "SCENE".
 */
public enum RecordMode {
    UNKNOWN(""),
    NORMAL("NORMAL"),
    SPORT("SPORT"),
    CARDV("CARDV"),
    SCENERY("SCENE");

    static HashMap<String, RecordMode> byLabel;
    private final String label;

    static {
        // Filled after every constant is constructed, so values() is complete; UNKNOWN's empty
        // label maps back to UNKNOWN.
        byLabel = new HashMap<>();
        for (RecordMode recMode : values()) {
            byLabel.put(recMode.label, recMode);
        }
    }

    private RecordMode(String label) {
        this.label = label;
    }

    public static final RecordMode fromLabel(String str) {
        RecordMode recMode = byLabel.get(str);
        return recMode == null ? UNKNOWN : recMode;
    }

    public final String getLabel() {
        return this.label;
    }
}
