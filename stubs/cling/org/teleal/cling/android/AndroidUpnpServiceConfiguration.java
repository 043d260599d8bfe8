// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.transport.impl.apache.StreamClientConfigurationImpl;
import org.teleal.cling.transport.impl.apache.StreamServerConfigurationImpl;
import org.teleal.cling.transport.impl.apache.TranseeStreamClientImpl;
import org.teleal.cling.transport.impl.apache.TranseeStreamServerImpl;
import org.teleal.cling.transport.spi.NetworkAddressFactory;
import org.teleal.cling.transport.spi.StreamClient;
import org.teleal.cling.transport.spi.StreamServer;

/**
 * Default settings: the stream server on any free port, default client timeouts and no
 * exclusive service types (so no service of a device is read).
 */
public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

	/**
	 * The WifiManager is ignored here; Cling's Android configuration hands it to the network
	 * address factory it creates.
	 */
	public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
	}

	public NetworkAddressFactory createNetworkAddressFactory() {
		return () -> 0;
	}

	public StreamClient createStreamClient() {
		return new TranseeStreamClientImpl(new StreamClientConfigurationImpl());
	}

	public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
		return new TranseeStreamServerImpl(new StreamServerConfigurationImpl(
				networkAddressFactory.getStreamListenPort()));
	}

	public ServiceType[] getExclusiveServiceTypes() {
		return new ServiceType[0];
	}
}
