// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.transport.Router;

/**
 * Builds the registry, the protocol factory and the control point; the router comes from
 * createRouter on first use, once the subclass is fully built (its override reads its own fields).
 */
public abstract class UpnpServiceImpl implements UpnpService {
	protected final UpnpServiceConfiguration configuration;
	protected final Registry registry;
	protected final ProtocolFactory protocolFactory;
	protected final ControlPoint controlPoint;
	private Router router;

	public UpnpServiceImpl(UpnpServiceConfiguration configuration, RegistryListener... registryListeners) {
		this.configuration = configuration;
		this.registry = new Registry(this);
		for (RegistryListener listener : registryListeners) {
			this.registry.addListener(listener);
		}
		this.protocolFactory = new ProtocolFactory(this);
		this.controlPoint = new ControlPoint(this);
	}

	protected abstract Router createRouter(ProtocolFactory protocolFactory, Registry registry);

	public UpnpServiceConfiguration getConfiguration() {
		return configuration;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public Registry getRegistry() {
		return registry;
	}

	/**
	 * Cling's UpnpServiceImpl builds the router in its constructor through an overridable create
	 * method, as it does the registry and control point; here it is built on first call.
	 */
	public synchronized Router getRouter() {
		if (router == null) {
			router = createRouter(protocolFactory, registry);
		}
		return router;
	}

	/**
	 * Ends the subscriptions (unsubscribing while the network is up), closes the router and
	 * finally shuts the registry down, which tells its listeners.
	 */
	public void shutdown() {
		controlPoint.shutdown();
		getRouter().shutdown();
		registry.shutdown();
	}
}
