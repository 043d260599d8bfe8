// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.impl.apache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.transport.spi.StreamClient;

/**
 * HTTP/1.1 client on plain sockets, one connection per request (any method, so also SUBSCRIBE
 * and UNSUBSCRIBE), with the configured connection and read timeouts.
 */
public class TranseeStreamClientImpl implements StreamClient {
	private final StreamClientConfigurationImpl configuration;

	public TranseeStreamClientImpl(StreamClientConfigurationImpl configuration) {
		this.configuration = configuration;
	}

	public UpnpMessage sendRequest(UpnpMessage request) throws IOException {
		URL url = new URL(request.target);
		int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		Socket socket = connect(new InetSocketAddress(url.getHost(), port));
		try {
			socket.setSoTimeout(configuration.getDataReadTimeoutSeconds() * 1000);
			request.headers.put("HOST", url.getHost() + ":" + port);
			request.headers.put("CONNECTION", "close");
			String path = url.getFile().length() == 0 ? "/" : url.getFile();
			request.write(new BufferedOutputStream(socket.getOutputStream()),
					request.method + " " + path + " HTTP/1.1");
			return UpnpMessage.read(new BufferedInputStream(socket.getInputStream()));
		} finally {
			socket.close();
		}
	}

	private Socket connect(InetSocketAddress address) throws IOException {
		for (int attempt = 0;; attempt++) {
			Socket socket = new Socket();
			try {
				socket.connect(address, configuration.getConnectionTimeoutSeconds() * 1000);
				return socket;
			} catch (IOException e) {
				socket.close();
				if (attempt >= configuration.getRequestRetryCount()) {
					throw e;
				}
			}
		}
	}
}
