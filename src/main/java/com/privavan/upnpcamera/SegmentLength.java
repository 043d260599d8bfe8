/*
 * Converts clip-length labels to constants and back. CameraDevice.setSegmentLength sends getLabel
 * as segLength, and fromLabel returns UNKNOWN for null or unmatched strings.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum SegmentLength {
    UNKNOWN(""),
    /**
     * Labels have no space, so "1 min" gives UNKNOWN.
     */
    s1MIN("1min"),
    s3MIN("3min"),
    s5MIN("5min"),
    s10MIN("10min");

    static HashMap<String, SegmentLength> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (SegmentLength segmentLength : values()) {
            byLabel.put(segmentLength.label, segmentLength);
        }
    }

    private SegmentLength(String str) {
        this.label = str;
    }

    public static final SegmentLength fromLabel(String str) {
        SegmentLength segmentLength = byLabel.get(str);
        return segmentLength == null ? UNKNOWN : segmentLength;
    }

    public final String getLabel() {
        return this.label;
    }
}
