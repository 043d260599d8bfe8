/*
 * Bridges a cling action call back to the UpnpServiceClient that sent it: success hands the action
 * name and output arguments to the client's onActionResponse, and failure is only logged.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

final class ActionResultHandler extends ActionCallback {
	final UpnpServiceClient owner;
	
	ActionResultHandler(UpnpServiceClient owner, ActionInvocation invocation) {
		super(invocation);
		this.owner = owner;
	}

	@Override
	public final void success(ActionInvocation invocation) {
		// The listener is read when the reply arrives, so it may be null or differ from the one
		// present when the action was sent.
		final CameraDeviceListener listener = owner.device.getStateListener();
		owner.onActionResponse(listener, invocation.getAction().getName(), invocation.getOutput());
	}

	@Override
	public final void failure(ActionInvocation invoke, UpnpResponse response, String defaultMsg) {
		Log.e("CameraService", "action " + invoke.toString() + " failed, service: " + owner.service.toString());
	}
}
