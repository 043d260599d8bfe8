// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

/**
 * A running UPnP control point: its settings, the known devices, the network router and the
 * control point that searches, invokes actions and subscribes to events.
 */
public interface UpnpService {

	UpnpServiceConfiguration getConfiguration();

	ControlPoint getControlPoint();

	Registry getRegistry();

	Router getRouter();

	void shutdown();
}
