/*
 * Sets short stream-client limits for camera requests: a 2-second connect timeout, a 3-second read
 * timeout, one retry and no stale-connection checks.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.transport.impl.apache.StreamClientConfigurationImpl;

final class StreamClientTimeoutConfiguration extends
		StreamClientConfigurationImpl {
	final CameraServiceConfiguration configuration;

	StreamClientTimeoutConfiguration(CameraServiceConfiguration cfg) {
		super();
		this.configuration = cfg;
	}

	public final int getConnectionTimeoutSeconds() {
		return 2;
	}

	public final int getDataReadTimeoutSeconds() {
		return 3;
	}

	public final int getRequestRetryCount() {
		return 1;
	}

	public final boolean getStaleCheckingEnabled() {
		return false;
	}
}
