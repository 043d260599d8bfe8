/*
 * Converts Wi-Fi mode labels into constants through a map built at class load; matching is exact,
 * so "client" or "ap" yields UNKNOWN, not CLIENT or AP.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum WifiMode {
    UNKNOWN(""),
    AP("AP"),
    CLIENT("Client");

    static HashMap<String, WifiMode> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (WifiMode wifiMode : values()) {
            byLabel.put(wifiMode.label, wifiMode);
        }
    }

    private WifiMode(String label) {
        this.label = label;
    }

    public static final WifiMode fromLabel(String str) {
        WifiMode wifiMode = byLabel.get(str);
        return wifiMode == null ? UNKNOWN : wifiMode;
    }
}
