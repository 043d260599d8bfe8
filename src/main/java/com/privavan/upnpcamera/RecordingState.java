/*
 * Turns recording-state labels into constants through a map built at class load, with UNKNOWN for
 * null or unmatched strings; no method returns a constant's label.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

public enum RecordingState {
    UNKNOWN(""),
    STOPPED("stop"),
    RUNNING("recording"),
    /**
     * STOPPING is matched only by the exact label "stoping".
     */
    STOPPING("stoping"),
    STARTING("starting"),
    CLOSE("close"),
    OPEN("open");

    static HashMap<String, RecordingState> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (RecordingState recordingState : values()) {
            byLabel.put(recordingState.label, recordingState);
        }
    }

    private RecordingState(String str) {
        this.label = str;
    }

    public static final RecordingState fromLabel(String str) {
        RecordingState recordingState = byLabel.get(str);
        return recordingState == null ? UNKNOWN : recordingState;
    }
}
