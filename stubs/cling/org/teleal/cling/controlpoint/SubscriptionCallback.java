// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.state.StateVariableValue;
import org.w3c.dom.Element;

/**
 * Subscribes to a service's events by GENA when the control point runs it. established or failed
 * is called on that background thread; eventReceived and eventsMissed on the control point's
 * event thread, in event order; ended on the thread that ended the subscription.
 */
public abstract class SubscriptionCallback implements Runnable {
	protected final Service service;
	protected final int requestedDurationSeconds;
	ControlPoint controlPoint;
	final GENASubscription subscription = new GENASubscription();
	String sid;
	ScheduledFuture<?> renewal;
	private long nextSequence;

	protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
		this.service = service;
		this.requestedDurationSeconds = requestedDurationSeconds;
	}

	protected abstract void failed(GENASubscription subscription, UpnpResponse response, Exception exception, String defaultMsg);

	protected abstract void established(GENASubscription subscription);

	/**
	 * The response is that of the failed renewal or of the UNSUBSCRIBE, if any.
	 */
	protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response);

	protected abstract void eventReceived(GENASubscription subscription);

	protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);

	public void run() {
		controlPoint.beginSubscribe();
		UpnpMessage response;
		try {
			UpnpMessage request = UpnpMessage.request("SUBSCRIBE", service.getEventSubURL());
			request.headers.put("CALLBACK", "<" + controlPoint.getRouter().getCallbackURL(service.getEventSubURL()) + ">");
			request.headers.put("NT", "upnp:event");
			request.headers.put("TIMEOUT", "Second-" + requestedDurationSeconds);
			response = controlPoint.getRouter().send(request);
		} catch (IOException e) {
			controlPoint.endSubscribe(null, 0);
			failed(subscription, null, e, "Subscription failed: " + e);
			return;
		}
		if (response.status != 200 || response.headers.get("SID") == null) {
			controlPoint.endSubscribe(null, 0);
			failed(subscription, response.toResponse(), null, "Subscription failed: HTTP " + response.toResponse());
			return;
		}
		sid = response.headers.get("SID");
		try {
			established(subscription);
		} finally {
			controlPoint.endSubscribe(this, grantedSeconds(response));
		}
	}

	private int grantedSeconds(UpnpMessage response) {
		String timeout = response.headers.get("TIMEOUT");
		if (timeout == null || !timeout.regionMatches(true, 0, "Second-", 0, 7)) {
			return requestedDurationSeconds;
		}
		return timeout.substring(7).equalsIgnoreCase("infinite") ? 0 : Integer.parseInt(timeout.substring(7));
	}

	void renew() {
		UpnpMessage response = null;
		try {
			UpnpMessage request = UpnpMessage.request("SUBSCRIBE", service.getEventSubURL());
			request.headers.put("SID", sid);
			request.headers.put("TIMEOUT", "Second-" + requestedDurationSeconds);
			response = controlPoint.getRouter().send(request);
			if (response.status == 200) {
				controlPoint.scheduleRenewal(this, grantedSeconds(response));
				return;
			}
		} catch (IOException e) {
			// Ends the subscription below, without a response.
		}
		if (controlPoint.remove(this)) {
			ended(subscription, CancelReason.RENEWAL_FAILED, response == null ? null : response.toResponse());
		}
	}

	void unsubscribe() {
		UpnpMessage response = null;
		try {
			UpnpMessage request = UpnpMessage.request("UNSUBSCRIBE", service.getEventSubURL());
			request.headers.put("SID", sid);
			response = controlPoint.getRouter().send(request);
		} catch (IOException e) {
			// The device lets the subscription expire.
		}
		ended(subscription, CancelReason.SHUTDOWN, response == null ? null : response.toResponse());
	}

	/**
	 * The variables of an e:propertyset, typed from the service's state variables.
	 */
	Map<String, StateVariableValue> parseEvent(UpnpMessage request) throws IOException {
		Map<String, StateVariableValue> values = new LinkedHashMap<String, StateVariableValue>();
		for (Element property : UpnpMessage.children(request.parseBody())) {
			for (Element variable : UpnpMessage.children(property)) {
				String name = variable.getLocalName();
				values.put(name, new StateVariableValue(service.parseValue(name, variable.getTextContent())));
			}
		}
		return values;
	}

	/**
	 * Runs on the event thread. SEQ counts from 0 and wraps from 4294967295 to 1.
	 */
	void deliver(long sequence, Map<String, StateVariableValue> values) {
		if (sequence > nextSequence) {
			eventsMissed(subscription, (int) (sequence - nextSequence));
		}
		nextSequence = sequence == 4294967295L ? 1 : sequence + 1;
		subscription.setCurrentValues(values);
		eventReceived(subscription);
	}
}
