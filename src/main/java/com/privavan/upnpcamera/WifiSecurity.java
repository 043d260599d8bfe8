package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel supplies the networkType input that CameraDevice.addNetwork sends to the camera. No
 * lookup method is defined here.
 */
public enum WifiSecurity {
    UNKNOWN(""),
    OPEN("open"),
    WEP("wep"),
    WPA("wpa"),
    WPA2("wpa2");

    static HashMap<String, WifiSecurity> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (WifiSecurity wifiSecurity : values()) {
            byLabel.put(wifiSecurity.label, wifiSecurity);
        }
    }

    private WifiSecurity(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
