/*
 * Record state variable names; spelling and case must match the evented names exactly.
 */
package com.privavan.upnpcamera;

public enum RecordStateVar {
	RecordState, Resolution, quality, recordMode, colorMode, elapsedtime, error, cameraName, segLength, RecAudioState;
}
