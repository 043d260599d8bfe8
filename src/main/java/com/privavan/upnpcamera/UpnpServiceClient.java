/*
 * Base class for clients of one named UPnP service on a camera. Actions are built from the service
 * description and executed through the host's control point, with replies routed back through
 * ActionResultHandler to onActionResponse. subscribe sets up a SubscriptionHandler, which feeds
 * evented values into stateValues and onStateChanged. Subclasses override those two hooks and seed
 * stateValues with the variable names they handle.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import java.util.HashMap;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceId;

public abstract class UpnpServiceClient {
	
	final Service service;
	private final UpnpHost host;
	private SubscriptionCallback subscription;
	
	protected boolean stateChanged = false;
	/**
	 * Only names present as keys are applied from events; values are the last ones seen, starting
	 * at an empty string.
	 */
	protected final HashMap<String,String> stateValues = new HashMap<String,String>();
	
	protected final CameraDevice device;

	public UpnpServiceClient(UpnpHost host, CameraDevice device, String serviceName) {
		this.host = host;
		this.device = device;
		// The service is looked up once by its UDA service id, and all actions and subscriptions
		// use it.
		this.service = device.getDevice().findService(new UDAServiceId(serviceName));
	}
	
	void onStateChanged(String varName, String value) {
		Log.w("CameraService", "state change not handled, " + varName + ": " + value);
	}
	
	protected void onActionResponse(final CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
	}
	
	public final ActionInvocation createInvocation(String actionName) {
		final Action action = service.getAction(actionName);
		return new ActionInvocation(action);
	}
	
	public final void execute(final ActionInvocation invocation) {
		final ActionResultHandler actionCallback = new ActionResultHandler(this, invocation);
		host.getControlPoint().execute(actionCallback);
	}
	
	protected final void invokeAction(String actionName) {
		execute(createInvocation(actionName));
	}
	
	public final void subscribe() {
		subscription = new SubscriptionHandler(this, service);
		host.getControlPoint().execute(subscription);
	}
	
	protected final void refresh() {
		invokeAction("update");
	}
}
