/*
 * Client for the camera's power service: it maps the evented power state, battery level and error
 * text into fields and can ask the camera to power off.
 */
package com.privavan.upnpcamera;

public final class PowerService extends UpnpServiceClient {
	
	public PowerService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCPower");
		for (PowerStateVar v : PowerStateVar.values()) {
			stateValues.put(v.name(), "");
		}
	}

	public PowerState powerMode = PowerState.UNKNOWN;
	public VolumeLevel batteryLevel = VolumeLevel.UNKNOWN;
	public String errorMessage = "";
	
	@Override
	final void onStateChanged(String varName, String value) {
		final PowerStateVar v = PowerStateVar.valueOf(varName);
		switch (v) {
		case powerState:
			powerMode = PowerState.fromLabel(value);
			break;
		case batteryVolume:
			batteryLevel = VolumeLevel.fromLabel(value);
			break;
		case error:
			errorMessage = value;
			break;
		case heartBeat:
			// Heartbeat values are not kept here, yet SubscriptionHandler still records each new
			// one and notifies listeners of a state update.
			break;
		default:
			super.onStateChanged(varName, value);
			break;
		}
	}

	public final void powerOff() {
		invokeAction("PowerOff");
	}
}
