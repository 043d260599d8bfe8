// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.spi.StreamClient;
import org.teleal.cling.transport.spi.StreamServer;

/**
 * Router that is enabled only while Wi-Fi is connected, as ConnectivityManager's
 * getNetworkInfo(TYPE_WIFI).isConnected() tells. The constructor enables it if Wi-Fi is connected
 * then; afterwards getBroadcastReceiver, registered for CONNECTIVITY_CHANGE, switches it.
 * Enabled, it has an SSDP socket (bound to the SSDP port and joined to the group if the SSDP
 * address is multicast, else on any free port) read by its own thread, a stream server and a
 * stream client.
 */
public class AndroidWifiSwitchableRouter implements Router {
	private static final Logger log = Logger.getLogger(AndroidWifiSwitchableRouter.class.getName());
	private final UpnpServiceConfiguration configuration;
	private final ProtocolFactory protocolFactory;
	private final ConnectivityManager connectivityManager;
	private final BroadcastReceiver broadcastReceiver;
	private final InetSocketAddress ssdpAddress;
	private boolean enabled;
	private DatagramSocket ssdpSocket;
	private StreamServer streamServer;
	private StreamClient streamClient;

	/**
	 * The wifiManager argument is never used, so no Wi-Fi multicast lock is taken, which Cling's
	 * Android router acquires while enabled.
	 */
	public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		this.configuration = configuration;
		this.protocolFactory = protocolFactory;
		this.connectivityManager = connectivityManager;
		String setting = System.getProperty("cling.ssdp.address", "239.255.255.250:1900");
		int colon = setting.lastIndexOf(':');
		this.ssdpAddress = new InetSocketAddress(setting.substring(0, colon),
				Integer.parseInt(setting.substring(colon + 1)));
		this.broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
					return;
				}
				boolean connected = isWifiConnected();
				if (connected && !isEnabled()) {
					enable();
				} else if (!connected && isEnabled()) {
					disable();
				}
			}
		};
		if (isWifiConnected()) {
			enable();
		}
	}

	protected boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return broadcastReceiver;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public boolean enable() {
		DatagramSocket socket;
		synchronized (this) {
			if (enabled) {
				return false;
			}
			try {
				if (ssdpAddress.getAddress().isMulticastAddress()) {
					MulticastSocket multicast = new MulticastSocket(ssdpAddress.getPort());
					ssdpSocket = multicast;
					multicast.joinGroup(ssdpAddress, null);
				} else {
					ssdpSocket = new DatagramSocket();
				}
				streamServer = configuration.createStreamServer(configuration.createNetworkAddressFactory());
				streamServer.start(this);
				streamClient = configuration.createStreamClient();
			} catch (IOException e) {
				log.log(Level.WARNING, "cannot enable the router", e);
				close();
				return false;
			}
			enabled = true;
			socket = ssdpSocket;
		}
		final DatagramSocket receiving = socket;
		Thread thread = new Thread(() -> receive(receiving), "upnp-ssdp");
		thread.setDaemon(true);
		thread.start();
		protocolFactory.routerEnabled();
		return true;
	}

	/**
	 * Closes the sockets and the server, then ends the subscriptions.
	 */
	public boolean disable() {
		synchronized (this) {
			if (!enabled) {
				return false;
			}
			enabled = false;
			close();
		}
		protocolFactory.routerDisabled();
		return true;
	}

	public void shutdown() {
		disable();
	}

	private void close() {
		if (ssdpSocket != null) {
			ssdpSocket.close();
		}
		if (streamServer != null) {
			streamServer.stop();
		}
		ssdpSocket = null;
		streamServer = null;
		streamClient = null;
	}

	private void receive(DatagramSocket socket) {
		byte[] buffer = new byte[8192];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				protocolFactory.receivedDatagram(UpnpMessage.read(
						new ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					log.log(Level.WARNING, "SSDP datagram", e);
				}
			}
		}
	}

	public InetSocketAddress getSsdpAddress() {
		return ssdpAddress;
	}

	public void sendDatagram(String datagram) throws IOException {
		DatagramSocket socket;
		synchronized (this) {
			socket = ssdpSocket;
		}
		if (socket == null) {
			throw new IOException("Router is disabled");
		}
		byte[] data = datagram.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, ssdpAddress));
	}

	public UpnpMessage send(UpnpMessage request) throws IOException {
		StreamClient client;
		synchronized (this) {
			client = streamClient;
		}
		if (client == null) {
			throw new IOException("Router is disabled");
		}
		return client.sendRequest(request);
	}

	public UpnpMessage received(UpnpMessage request) {
		return protocolFactory.receivedRequest(request);
	}

	public URL getCallbackURL(URL remote) throws IOException {
		StreamServer server;
		synchronized (this) {
			server = streamServer;
		}
		if (server == null) {
			throw new IOException("Router is disabled");
		}
		DatagramSocket probe = new DatagramSocket();
		try {
			probe.connect(InetAddress.getByName(remote.getHost()), remote.getPort() == -1 ? 80 : remote.getPort());
			return new URL("http", probe.getLocalAddress().getHostAddress(), server.getPort(), "/");
		} finally {
			probe.close();
		}
	}
}
