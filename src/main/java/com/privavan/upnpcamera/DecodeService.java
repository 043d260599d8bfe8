/*
 * Client for the SDCCDecode service that asks the camera for a review address and keeps the
 * returned httpAddress in address, set under the device lock.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.model.action.ActionArgumentValue;

public final class DecodeService extends UpnpServiceClient {

	public DecodeService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCDecode");
	}

	@Override
	final void onStateChanged(String varName, String value) {
	}
	
	@Override
	public final void onActionResponse(CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
		for (ActionArgumentValue arg : output) {
			String argumentName = arg.getArgument().getName();
			final String v = arg.getValue().toString();
			if (!argumentName.equals("httpAddress"))
				continue;
			synchronized (this.device) {
				address = v;
			}
			if (listener != null)
				listener.onReviewAddressReady();
		}
	}

	public String address;

	public final void fetchReviewAddress() {
		invokeAction("GetReviewAddress");
	}
}
