// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling;

import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.transport.spi.NetworkAddressFactory;
import org.teleal.cling.transport.spi.StreamClient;
import org.teleal.cling.transport.spi.StreamServer;

/**
 * Settings and transport factories of a UPnP service. The router creates the client, the server
 * and the address factory each time it is enabled.
 */
public interface UpnpServiceConfiguration {

	NetworkAddressFactory createNetworkAddressFactory();

	StreamClient createStreamClient();

	StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory);

	/**
	 * Only services of these types are read from a discovered device; the others are left out.
	 */
	ServiceType[] getExclusiveServiceTypes();
}
