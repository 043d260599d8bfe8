// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.model.state.StateVariableValue;
import org.teleal.cling.transport.Router;

/**
 * Searches, and runs subscription callbacks on a pool of background threads; actions run one at a
 * time, in the order they were asked for. It keeps the established subscriptions by SID: their
 * renewals are timed, and their events are delivered, in order, on one event thread.
 */
public class ControlPoint {
	private static final Logger log = Logger.getLogger(ControlPoint.class.getName());
	private final UpnpService upnpService;
	private final ExecutorService executor = Executors.newCachedThreadPool(threads("upnp-control-point"));
	private final ExecutorService actions = Executors.newSingleThreadExecutor(threads("upnp-actions"));
	private final ScheduledExecutorService eventThread = Executors.newSingleThreadScheduledExecutor(threads("upnp-events"));
	private final Map<String, SubscriptionCallback> subscriptions = new HashMap<String, SubscriptionCallback>();
	private int subscribing;
	private boolean searchPending;

	/**
	 * This stub is a concrete class built from the UpnpService, while in Cling ControlPoint is an
	 * interface that ControlPointImpl implements.
	 */
	public ControlPoint(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	private static ThreadFactory threads(final String name) {
		return runnable -> {
			Thread thread = new Thread(runnable, name);
			thread.setDaemon(true);
			return thread;
		};
	}

	Router getRouter() {
		return upnpService.getRouter();
	}

	/**
	 * Sends an M-SEARCH for all devices to the SSDP address, in the background; while the router
	 * is disabled, the search waits until it is enabled.
	 */
	public void search() {
		executor.execute(() -> {
			synchronized (this) {
				searchPending = !getRouter().isEnabled();
				if (searchPending) {
					return;
				}
			}
			try {
				InetSocketAddress address = getRouter().getSsdpAddress();
				getRouter().sendDatagram("M-SEARCH * HTTP/1.1\r\n"
						+ "HOST: " + address.getHostString() + ":" + address.getPort() + "\r\n"
						+ "MAN: \"ssdp:discover\"\r\n"
						+ "MX: 3\r\n"
						+ "ST: ssdp:all\r\n\r\n");
			} catch (IOException e) {
				log.log(Level.WARNING, "search failed", e);
			}
		});
	}

	public void routerEnabled() {
		synchronized (this) {
			if (!searchPending) {
				return;
			}
		}
		search();
	}

	public void execute(ActionCallback callback) {
		callback.controlPoint = this;
		// This stub returns nothing and queues every action on one thread. Cling's execute returns
		// a Future and submits the callback to a shared executor, where several actions may run at
		// once.
		actions.execute(callback);
	}

	public void execute(SubscriptionCallback callback) {
		callback.controlPoint = this;
		executor.execute(callback);
	}

	/**
	 * Handles a GENA NOTIFY. An unknown SID is answered 412, after waiting for any SUBSCRIBE
	 * still under way, whose answer may carry that SID.
	 */
	public UpnpMessage received(UpnpMessage request) {
		if (!"NOTIFY".equals(request.method)) {
			return UpnpMessage.response(405, "Method Not Allowed");
		}
		String sid = request.headers.get("SID");
		SubscriptionCallback found;
		synchronized (subscriptions) {
			while ((found = subscriptions.get(sid)) == null && subscribing > 0) {
				try {
					subscriptions.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		if (found == null) {
			return UpnpMessage.response(412, "Precondition Failed");
		}
		final SubscriptionCallback callback = found;
		final long sequence;
		final Map<String, StateVariableValue> values;
		try {
			sequence = Long.parseLong(request.headers.get("SEQ"));
			values = callback.parseEvent(request);
		} catch (Exception e) {
			log.log(Level.WARNING, "invalid event", e);
			return UpnpMessage.response(400, "Bad Request");
		}
		eventThread.execute(() -> callback.deliver(sequence, values));
		return UpnpMessage.response(200, "OK");
	}

	void beginSubscribe() {
		synchronized (subscriptions) {
			subscribing++;
		}
	}

	/**
	 * Ends a SUBSCRIBE under way, registering the callback if it is established.
	 */
	void endSubscribe(SubscriptionCallback established, int grantedSeconds) {
		synchronized (subscriptions) {
			subscribing--;
			if (established != null) {
				subscriptions.put(established.sid, established);
				scheduleRenewal(established, grantedSeconds);
			}
			subscriptions.notifyAll();
		}
	}

	/**
	 * Renews at half the granted time; nothing is renewed for an infinite subscription (0).
	 */
	void scheduleRenewal(final SubscriptionCallback callback, int grantedSeconds) {
		synchronized (subscriptions) {
			if (grantedSeconds > 0 && subscriptions.get(callback.sid) == callback) {
				callback.renewal = eventThread.schedule(() -> executor.execute(callback::renew),
						grantedSeconds * 500L, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Removes the subscription and cancels its renewal; false if it was no longer there.
	 */
	boolean remove(SubscriptionCallback callback) {
		synchronized (subscriptions) {
			if (subscriptions.get(callback.sid) != callback) {
				return false;
			}
			subscriptions.remove(callback.sid);
			if (callback.renewal != null) {
				callback.renewal.cancel(false);
			}
			return true;
		}
	}

	private List<SubscriptionCallback> removeAll() {
		List<SubscriptionCallback> removed = new ArrayList<SubscriptionCallback>();
		synchronized (subscriptions) {
			for (SubscriptionCallback callback : new ArrayList<SubscriptionCallback>(subscriptions.values())) {
				if (remove(callback)) {
					removed.add(callback);
				}
			}
		}
		return removed;
	}

	/**
	 * Ends every subscription without asking the devices, as when the network is gone.
	 */
	public void endSubscriptions(CancelReason reason) {
		for (SubscriptionCallback callback : removeAll()) {
			callback.ended(callback.subscription, reason, null);
		}
	}

	/**
	 * Unsubscribes every subscription, then stops the threads; callbacks are not run afterwards.
	 */
	public void shutdown() {
		for (SubscriptionCallback callback : removeAll()) {
			callback.unsubscribe();
		}
		eventThread.shutdownNow();
		executor.shutdown();
		actions.shutdown();
	}
}
