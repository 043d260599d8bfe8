// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.impl.apache;

public class StreamServerConfigurationImpl {
	private final int listenPort;

	public StreamServerConfigurationImpl(int listenPort) {
		this.listenPort = listenPort;
	}

	public int getListenPort() {
		return listenPort;
	}
}
