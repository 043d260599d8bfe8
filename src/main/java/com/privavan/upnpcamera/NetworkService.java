/*
 * Client for the camera's network service. It passes replies to the system time, saved access
 * point and access point add or delete actions on to the listener, and tracks Wi-Fi mode from the
 * evented wifiState variable. setClientMode and setApMode record the wanted mode in pendingMode
 * until an event reports the actual one.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.model.action.ActionArgumentValue;

public final class NetworkService extends UpnpServiceClient {

	public NetworkService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCNework");
		for (NetworkStateVar v : NetworkStateVar.values()) {
			// Seeding each known variable with an empty string lets SubscriptionHandler accept it;
			// the first non-empty event value then differs and is applied.
			stateValues.put(v.name(), "");
		}
	}

	public WifiMode wifiMode = WifiMode.UNKNOWN;
	public WifiMode pendingMode = WifiMode.UNKNOWN;
	
	@Override
	public final void onActionResponse(final CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
		if (actionName.equals("SetSystemTime")) {
			if (listener != null)
				listener.onSystemTimeSet();
		} else if (actionName.equals("GetSavedApNum")) {
			if (listener != null) {
				// The count arrives as a Double and is truncated to int, so 3.0 becomes 3.
				listener.onSavedApNum(
					(int) ((Double) output[0].getValue()).doubleValue()
				);
			}
		} else if (actionName.equals("GetSavedApName")) {
			if (listener != null)
				listener.onSavedApName((String) output[0].getValue());
		} else if (actionName.equals("DelApPoint")) {
			if (listener != null)
				listener.onApDeleted();
		} else if (actionName.equals("AddAPPoint")) {
			if (listener != null)
				listener.onApAdded();
		}
	}
	
	@Override
	final void onStateChanged(final String varName, final String value) {
		final NetworkStateVar v = NetworkStateVar.valueOf(varName);
		switch (v) {
		case wifiState:
			wifiMode = WifiMode.fromLabel(value);
			// An event settles any pending request, so pendingMode and wifiMode agree again.
			pendingMode = wifiMode;
			break;
		default:
			super.onStateChanged(varName, value);
			break;
		}
	}

	public final void setClientMode() {
		pendingMode = WifiMode.CLIENT;
		invokeAction("SetWifiClientMode");
	}

	public final void setApMode() {
		pendingMode = WifiMode.AP;
		invokeAction("SetWifiApMode");
	}

	public final void fetchSavedApNum() {
		invokeAction("GetSavedApNum");
	}

}
