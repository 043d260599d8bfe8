// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.spi;

import java.io.IOException;

import org.teleal.cling.transport.Router;

/**
 * An HTTP server that passes each request to the router and sends back its response.
 */
public interface StreamServer {

	void start(Router router) throws IOException;

	int getPort();

	void stop();
}
