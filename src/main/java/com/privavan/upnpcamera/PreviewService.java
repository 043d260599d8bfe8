/*
 * Client for the camera's preview service: fetchStreamAddress asks for the live stream address,
 * which the reply stores in streamAddress before the listener is told, and the evented error
 * variable is kept in error.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.model.action.ActionArgumentValue;

public final class PreviewService extends UpnpServiceClient {
	
	public PreviewService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCPreview");
		for (PreviewStateVar v : PreviewStateVar.values()) {
			stateValues.put(v.name(), "");
		}
	}

	public String error;
	
	@Override
	public final void onActionResponse(final CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
		if (!actionName.equals("GetStreamAddress"))
			return;
		for (ActionArgumentValue arg : output) {
			final String argName = arg.getArgument().getName();
			if (argName.equals("Address")) {
				synchronized (this.device) {
					// Written under the device lock, the same lock SubscriptionHandler holds while
					// applying events.
					streamAddress = (String) arg.getValue();
				}
			}
		}
		// The listener is told even when no Address argument came back, leaving streamAddress
		// unchanged.
		if (listener != null)
			listener.onStreamAddressReady();
	}

	@Override
	final void onStateChanged(String varName, String value) {
		final PreviewStateVar v = PreviewStateVar.valueOf(varName);
		switch (v) {
		case error:
			error = value;
			break;
		default:
			super.onStateChanged(varName, value);
			break;
		}
	}

	public String streamAddress;
	
	public final void fetchStreamAddress() {
		invokeAction("GetStreamAddress");
	}
}
