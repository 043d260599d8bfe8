/*
 * Converts power-source labels into constants through a lookup map filled when the class loads;
 * any string without an exact match, including null, yields UNKNOWN.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum PowerState {
    UNKNOWN(""),
    BATTERY("battery"),
    CHARGING("charging"),
    /**
     * The label is "wall_nobattery" in full; "nobattery" alone gives UNKNOWN.
     */
    NO_BATTERY("wall_nobattery");

    static HashMap<String, PowerState> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (PowerState powerState : values()) {
            byLabel.put(powerState.label, powerState);
        }
    }

    private PowerState(String label) {
        this.label = label;
    }

    public static final PowerState fromLabel(String str) {
        PowerState powerState = byLabel.get(str);
        return powerState == null ? UNKNOWN : powerState;
    }
}
