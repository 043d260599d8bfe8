/*
 * Converts record-mode labels to constants and back through an exact-match map; unmatched input
 * yields UNKNOWN.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel is sent as the recordMode input in CameraDevice.setVideoSettings, not as colorMode.
 */
public enum VehicleMode {
    UNKNOWN(""),
    /**
     * NORMAL shares its label with RecordMode.NORMAL, but the two maps are separate, so each
     * fromLabel returns its own type.
     */
    NORMAL("NORMAL"),
    CAR("CAR");

    static HashMap<String, VehicleMode> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (VehicleMode vehicleMode : values()) {
            byLabel.put(vehicleMode.label, vehicleMode);
        }
    }

    private VehicleMode(String label) {
        this.label = label;
    }

    public static final VehicleMode fromLabel(String str) {
        VehicleMode vehicleMode = byLabel.get(str);
        return vehicleMode == null ? UNKNOWN : vehicleMode;
    }

    public final String getLabel() {
        return this.label;
    }
}
