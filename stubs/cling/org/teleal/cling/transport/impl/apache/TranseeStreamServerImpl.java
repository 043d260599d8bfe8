// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.transport.impl.apache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.spi.StreamServer;

/**
 * HTTP/1.1 server on the configured port (0: any free port), on all interfaces. One thread takes
 * the connections in turn, one request each, so requests are handled in the order they come.
 */
public class TranseeStreamServerImpl implements StreamServer {
	private static final Logger log = Logger.getLogger(TranseeStreamServerImpl.class.getName());
	private final StreamServerConfigurationImpl configuration;
	private ServerSocket serverSocket;

	public TranseeStreamServerImpl(StreamServerConfigurationImpl configuration) {
		this.configuration = configuration;
	}

	public synchronized void start(final Router router) throws IOException {
		final ServerSocket server = new ServerSocket(configuration.getListenPort());
		serverSocket = server;
		Thread thread = new Thread(() -> serve(server, router), "upnp-stream-server");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized int getPort() {
		return serverSocket.getLocalPort();
	}

	public synchronized void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			log.log(Level.FINE, "closing stream server", e);
		}
	}

	private void serve(ServerSocket server, Router router) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				UpnpMessage request = UpnpMessage.read(new BufferedInputStream(socket.getInputStream()));
				UpnpMessage response;
				try {
					response = router.received(request);
				} catch (RuntimeException e) {
					log.log(Level.WARNING, "handling " + request.method + " " + request.target, e);
					response = UpnpMessage.response(500, "Internal Server Error");
				}
				response.headers.put("CONNECTION", "close");
				response.write(new BufferedOutputStream(socket.getOutputStream()),
						"HTTP/1.1 " + response.status + " " + response.statusMessage);
			} catch (IOException e) {
				if (!server.isClosed()) {
					log.log(Level.WARNING, "stream server connection", e);
				}
			}
		}
	}
}
