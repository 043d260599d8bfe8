// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.spi;

public interface NetworkAddressFactory {

	/**
	 * The port of the stream server; 0 means any free port.
	 */
	int getStreamListenPort();
}
