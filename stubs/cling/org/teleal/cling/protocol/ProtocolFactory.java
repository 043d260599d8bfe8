// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.protocol;

import java.io.IOException;
import java.net.URL;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;

/**
 * Passes what the router receives to the registry (SSDP) and to the control point (GENA events).
 */
public class ProtocolFactory {
	private final UpnpService upnpService;

	public ProtocolFactory(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	/**
	 * Search responses and ssdp:alive notifications report a device at LOCATION; ssdp:byebye
	 * notifications remove it. Other datagrams, such as other hosts' searches, are ignored.
	 */
	public void receivedDatagram(UpnpMessage message) throws IOException {
		boolean notify = "NOTIFY".equals(message.method);
		String nts = message.headers.get("NTS");
		String usn = message.headers.get("USN");
		// Searches from other hosts are dropped here, while Cling answers them for the local
		// devices in its registry.
		if (usn == null || !notify && (message.method != null || message.status != 200)) {
			return;
		}
		int end = usn.indexOf("::");
		UDN udn = UDN.valueOf(end < 0 ? usn : usn.substring(0, end));
		Registry registry = upnpService.getRegistry();
		if (notify && "ssdp:byebye".equals(nts)) {
			registry.deviceByeBye(udn);
		} else if ((!notify || "ssdp:alive".equals(nts)) && message.headers.get("LOCATION") != null) {
			registry.deviceAlive(udn, new URL(message.headers.get("LOCATION")));
		}
	}

	public UpnpMessage receivedRequest(UpnpMessage request) {
		return upnpService.getControlPoint().received(request);
	}

	public void routerEnabled() {
		upnpService.getControlPoint().routerEnabled();
	}

	public void routerDisabled() {
		upnpService.getControlPoint().endSubscriptions(CancelReason.ROUTER_DISABLED);
	}
}
