/*
 * Translates between audio-recording states and their text labels, using a label map filled once
 * at class load.
 */
package com.privavan.upnpcamera;

import java.util.HashMap;

/**
 * getLabel is sent as RecAudioState by CameraDevice.setRecordAudio. ON's label contains a space.
 */
public enum AudioState {
    UNKNOWN(""),
    MUTE("mute"),
    ON("audio on");

    static HashMap<String, AudioState> byLabel;
    private final String label;

    static {
        byLabel = new HashMap<>();
        for (AudioState audioState : values()) {
            byLabel.put(audioState.label, audioState);
        }
    }

    private AudioState(String label) {
        this.label = label;
    }

    public static final AudioState fromLabel(String str) {
        // HashMap.get accepts null, so a null or unmatched label, such as "Audio On", falls back
        // to UNKNOWN.
        AudioState audioState = byLabel.get(str);
        return audioState == null ? UNKNOWN : audioState;
    }

    public final String getLabel() {
        return this.label;
    }
}
