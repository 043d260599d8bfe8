// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.spi;

import java.io.IOException;

import org.teleal.cling.model.message.UpnpMessage;

/**
 * Sends HTTP requests to devices; the request's target is an absolute URL.
 */
public interface StreamClient {

	UpnpMessage sendRequest(UpnpMessage request) throws IOException;
}
