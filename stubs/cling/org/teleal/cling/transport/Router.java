// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import org.teleal.cling.model.message.UpnpMessage;

/**
 * The network side of the service: the SSDP socket, the stream client for requests to devices
 * and the stream server for event notifications. While disabled, sending throws IOException.
 */
public interface Router {

	boolean enable();

	boolean disable();

	boolean isEnabled();

	void shutdown();

	/**
	 * The SSDP address, read from the system property cling.ssdp.address ("host:port", by
	 * default 239.255.255.250:1900) when the router is created.
	 */
	InetSocketAddress getSsdpAddress();

	/**
	 * Sends a datagram from the SSDP socket to the SSDP address.
	 */
	void sendDatagram(String datagram) throws IOException;

	/**
	 * Sends a request to the absolute URL in its target through the stream client.
	 */
	UpnpMessage send(UpnpMessage request) throws IOException;

	/**
	 * Handles a request that the stream server received and returns the response.
	 */
	UpnpMessage received(UpnpMessage request);

	/**
	 * The URL of the stream server on the local address that reaches this remote URL's host.
	 */
	URL getCallbackURL(URL remote) throws IOException;
}
