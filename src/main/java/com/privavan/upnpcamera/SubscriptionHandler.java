/*
 * Keeps a 60-second GENA subscription to one camera service and turns each event into state
 * changes on the owning UpnpServiceClient. Under the device lock it compares each evented value
 * with the client's stateValues, skips names that were never seeded, and for each difference calls
 * onStateChanged and then stores the new value. After the lock is released, any change notifies
 * the device's state listener and event listener once per event. Failures, ends and missed events
 * are only logged.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.state.StateVariableValue;

final class SubscriptionHandler extends SubscriptionCallback {

	final UpnpServiceClient owner;
			
	SubscriptionHandler(UpnpServiceClient owner, Service service) {
		super(service, 60 /*subscriptionDurationSeconds*/);
		this.owner = owner;
	}

	@Override
	protected final void failed(GENASubscription sub, UpnpResponse response,
			Exception e, String defaultMsg) {
		Log.d("CameraService", "subscription failed " + defaultMsg);
	}

	@Override
	public final void established(GENASubscription sub) {
		Log.d("CameraService", "subscription established");
	}

	@Override
	public final void ended(GENASubscription sub, CancelReason reason, UpnpResponse response) {
		Log.d("CameraService", "subscription ended");
	}

	@Override
	public final void eventReceived(GENASubscription sub) {
		synchronized (this.owner.device) {
			final Map updated = sub.getCurrentValues();
			Set names = updated.keySet();
			// Reset for each event, so listeners fire only when this event changed a value.
			owner.stateChanged = false;
			for (Object strName : names) {
				final String name = (String) strName;
				final String oldValue = owner.stateValues.get(name);
				final StateVariableValue v = (StateVariableValue) updated.get(name);
				// Names missing from stateValues are ones the client never seeded; they are logged
				// and dropped.
				if (oldValue == null) {
					Log.w("CameraService", owner.service.getServiceId().getId() + " state not used, " + name + ": " + v.getValue().toString());
					continue;
				}
				final String newValue = v.getValue().toString();
				boolean equal = oldValue.equals(newValue);
				if (!equal) {
					// onStateChanged runs before the put, so during it stateValues still holds the
					// old value.
					owner.onStateChanged(name, newValue);
					owner.stateValues.put(name, newValue);
					owner.stateChanged = true;
				}
			}
		}
		if (this.owner.stateChanged) {
			CameraDeviceListener listener = owner.device.getStateListener();
			if (listener != null)
				listener.onStateUpdated();
			
	        DeviceListener deviceListener = owner.device.getEventListener();
	        if (deviceListener != null) {
	        	deviceListener.onDeviceUpdated(owner.device);
	        }
		}
	}

	@Override
	public final void eventsMissed(GENASubscription sub, int numberOfMissedEvents) {
		Log.d("CameraService", "eventsMissed");
	}
	
}
