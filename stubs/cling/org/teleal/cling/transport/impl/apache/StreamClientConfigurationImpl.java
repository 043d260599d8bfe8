// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.impl.apache;

/**
 * Timeouts of the stream client. The retry count is the number of further connection attempts
 * after one fails; a request that reached the device is never sent again.
 */
public class StreamClientConfigurationImpl {

	public int getConnectionTimeoutSeconds() {
		return 20;
	}

	public int getDataReadTimeoutSeconds() {
		return 60;
	}

	public int getRequestRetryCount() {
		return 0;
	}
}
