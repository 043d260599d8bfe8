/*
 * Converts status label strings into constants through a map built at class load. fromLabel
 * returns UNKNOWN for null or unmatched strings, and no method here turns a constant back into its
 * label.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum DeviceStatus {
    UNKNOWN(""),
    READY("ready"),
    LOADING("loading"),
    ERROR("error"),
    OFFLINE("offline"),
    USB("usb");

    static HashMap<String, DeviceStatus> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (DeviceStatus deviceStatus : values()) {
            byLabel.put(deviceStatus.label, deviceStatus);
        }
    }

    private DeviceStatus(String label) {
        this.label = label;
    }

    public static final DeviceStatus fromLabel(String str) {
        DeviceStatus deviceStatus = byLabel.get(str);
        return deviceStatus == null ? UNKNOWN : deviceStatus;
    }
}
