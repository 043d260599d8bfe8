/*
 * Client for the camera's recording service. Evented variables update the recording state, video
 * settings, audio state, error and camera name fields, and each setting is also copied to its
 * matching last field. Action replies update the elapsed time and recording state and notify the
 * listener. startRecord, stopRecord and setCameraName change the local fields and stateValues
 * before sending their action, so an event that repeats the same value is not treated as a change.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;

public final class RecordService extends UpnpServiceClient {
	
	public RecordService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCRecord");
		for (RecordStateVar v : RecordStateVar.values()) {
			stateValues.put(v.name(), "");
		}
	}

	public RecordingState recordState = RecordingState.UNKNOWN;
	public Resolution resolution = Resolution.UNKNOWN;
	public Resolution lastResolution = Resolution.UNKNOWN;
	public VideoQuality quality = VideoQuality.UNKNOWN;
	public VideoQuality lastQuality = VideoQuality.UNKNOWN;
	public VehicleMode recordMode = VehicleMode.UNKNOWN;
	public VehicleMode lastRecordMode = VehicleMode.UNKNOWN;
	public RecordMode colorMode = RecordMode.UNKNOWN;
	public RecordMode lastColorMode = RecordMode.UNKNOWN;
	public SegmentLength segmentLength = SegmentLength.UNKNOWN;
	public SegmentLength lastSegmentLength = SegmentLength.UNKNOWN;
	public AudioState audioState = AudioState.UNKNOWN;
	public AudioState lastAudioState = AudioState.UNKNOWN;
	public String errorMessage = "";
	public String previousCameraName = "";
	public String cameraName = "";
	/**
	 * -1 means no elapsed time is known; starting and stopping reset it, and only an action reply
	 * carrying elapsedtime sets it.
	 */
	public int elapsedTime = -1;
	
	@Override
	final void onStateChanged(String varName, final String value) {
		final RecordStateVar v = RecordStateVar.valueOf(varName);
		switch (v) {
		case RecordState:
			recordState = RecordingState.fromLabel(value);
	    	Log.d("CameraService", "state : " + value);
			break;
		case Resolution:
			resolution = Resolution.fromLabel(value);
			lastResolution = resolution;
			break;
		case quality:
			quality = VideoQuality.fromLabel(value);
			lastQuality = quality;
			break;
		case recordMode:
			recordMode = VehicleMode.fromLabel(value);
			lastRecordMode = recordMode;
			break;
		case colorMode:
			colorMode = RecordMode.fromLabel(value);
			lastColorMode = colorMode;
			break;
		case elapsedtime:
			// Evented elapsed time is ignored; the field changes only through action replies.
			break;
		case error:
			errorMessage = value;
			break;
		case cameraName:
			previousCameraName = cameraName;
			// The value NA is stored as an empty string, and the name before it moves to
			// previousCameraName.
			cameraName = value.equals("NA") ? "" : value;
			break;
		case segLength:
			segmentLength = SegmentLength.fromLabel(value);
			lastSegmentLength = segmentLength;
			break;
		case RecAudioState:
			audioState = AudioState.fromLabel(value);
			lastAudioState = audioState;
			break;
		default:
			super.onStateChanged(varName, value);
			break;
		}
	}
	
	@Override
	public final void onActionResponse(final CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
		for (ActionArgumentValue arg : output) {
			String argumentName = arg.getArgument().getName();
			if (argumentName.equals("elapsedtime")) {
				synchronized (this.device) {
					// The value arrives as a Double and is truncated, so 15.0 becomes 15.
					elapsedTime = (int) ((Double) arg.getValue()).doubleValue();
				}
				if (listener != null)
					listener.onTimeInfo();
			} else if (argumentName.equals("RecordState")) {
				synchronized (this.device) {
					recordState = RecordingState.fromLabel(arg.getValue().toString());
				}
				if (listener != null)
					listener.onRecordStateChanged();
			}
		}
	}
	
	public final void startRecord() {
		elapsedTime = -1;
		recordState = RecordingState.STARTING;
		// SubscriptionHandler compares events against stateValues, so a later event reporting
		// starting counts as no change and does not call onStateChanged again.
		stateValues.put("RecordState", "starting");
		invokeAction("StartRecord");
	}

	public final void setCameraName(String name) {
		// Setting the current name again sends nothing.
		if (name.equals(cameraName))
			return;
		
		// The fields change before the camera replies; a failed action is only logged, so they
		// keep the new name.
		previousCameraName = cameraName;
		cameraName = name;
		
		stateValues.put("cameraName", name.length() == 0 ? "" :  name);
		final ActionInvocation invocation = createInvocation("setCameraName");
		invocation.setInput("cameraName", name);
		execute(invocation);
	}
	
	public final void stopRecord() {
		elapsedTime = -1;
		recordState = RecordingState.STOPPING;
		stateValues.put("RecordState", "stoping");
		invokeAction("StopRecord");
	}

	public final void fetchTimeInfo() {
		invokeAction("GetTimeInfor");
	}
	
}
