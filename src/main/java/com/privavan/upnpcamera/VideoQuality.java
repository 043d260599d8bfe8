/*
 * Converts recording-quality labels to constants and back through a map filled when the class
 * loads; fromLabel returns UNKNOWN when no constant has that label.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel is sent as the quality input in CameraDevice.setVideoSettings. Labels match exactly and are
 * case-sensitive.
 */
public enum VideoQuality {
    UNKNOWN(""),
    HQ("HQ"),
    NORMAL("NORMAL"),
    SOSO("SOSO"),
    LONG("LONG");

    static HashMap<String, VideoQuality> byLabel;
    private final String label;

    static {
        // Filled after all five constants exist; each label is distinct, so no entry overwrites
        // another.
        byLabel = new HashMap<>();
        for (VideoQuality videoQuality : values()) {
            byLabel.put(videoQuality.label, videoQuality);
        }
    }

    private VideoQuality(String str) {
        this.label = str;
    }

    public static final VideoQuality fromLabel(String str) {
        VideoQuality videoQuality = byLabel.get(str);
        return videoQuality == null ? UNKNOWN : videoQuality;
    }

    public final String getLabel() {
        return this.label;
    }
}
