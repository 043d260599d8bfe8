/*
 * Configures Cling for the camera service. Stream clients use the short limits of
 * StreamClientTimeoutConfiguration, and stream servers listen on the port that the network address
 * factory picks. The exclusive service types come from CameraService.serviceTypes.
 */
package com.privavan.upnpcamera;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.transport.impl.apache.StreamServerConfigurationImpl;
import org.teleal.cling.transport.impl.apache.TranseeStreamClientImpl;
import org.teleal.cling.transport.impl.apache.TranseeStreamServerImpl;
import org.teleal.cling.transport.spi.NetworkAddressFactory;
import org.teleal.cling.transport.spi.StreamClient;
import org.teleal.cling.transport.spi.StreamServer;

final class CameraServiceConfiguration extends AndroidUpnpServiceConfiguration {
	final CameraManager.CameraService service;

	CameraServiceConfiguration(CameraManager.CameraService service, WifiManager wifiManager) {
		super(wifiManager);
		this.service = service;
	}

	public final StreamClient createStreamClient() {
		return new TranseeStreamClientImpl(new StreamClientTimeoutConfiguration(
				this));
	}

	public final StreamServer createStreamServer(
			NetworkAddressFactory networkAddressFactory) {
		// The listen port comes from the network address factory rather than being fixed here.
		return new TranseeStreamServerImpl(new StreamServerConfigurationImpl(
				networkAddressFactory.getStreamListenPort()));
	}

	public final ServiceType[] getExclusiveServiceTypes() {
		return CameraManager.CameraService.serviceTypes;
	}
}
