// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.registry;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;
import org.w3c.dom.Element;

/**
 * The remote devices known by UDN. A device reported at a new UDN is read on a thread of its
 * own: its description, then the SCPD of each service of an exclusive type; the listeners are
 * told on that thread.
 */
public class Registry {
	private final UpnpService upnpService;
	private final CopyOnWriteArrayList<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
	/**
	 * Entries here stay until a byebye or a removal, unlike Cling, whose registry maintenance
	 * drops a remote device once its max-age runs out.
	 */
	private final Map<UDN, RemoteDevice> devices = new LinkedHashMap<UDN, RemoteDevice>();
	private final Set<UDN> discovering = new HashSet<UDN>();

	public Registry(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	public void addListener(RegistryListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(RegistryListener listener) {
		listeners.remove(listener);
	}

	public void removeAllRemoteDevices() {
		List<RemoteDevice> removed;
		synchronized (this) {
			removed = new ArrayList<RemoteDevice>(devices.values());
			devices.clear();
		}
		for (RemoteDevice device : removed) {
			for (RegistryListener listener : listeners) {
				listener.remoteDeviceRemoved(this, device);
			}
		}
	}

	public void deviceAlive(final UDN udn, final URL location) {
		synchronized (this) {
			// A repeated alive for a known device is ignored here, whereas Cling uses it to
			// refresh that device's expiration.
			if (devices.containsKey(udn) || !discovering.add(udn)) {
				return;
			}
		}
		Thread thread = new Thread(() -> discover(udn, location), "upnp-discovery");
		thread.setDaemon(true);
		thread.start();
	}

	public void deviceByeBye(UDN udn) {
		RemoteDevice device;
		synchronized (this) {
			device = devices.remove(udn);
		}
		if (device != null) {
			for (RegistryListener listener : listeners) {
				listener.remoteDeviceRemoved(this, device);
			}
		}
	}

	/**
	 * Tells the listeners and forgets the devices without telling them of each.
	 */
	public void shutdown() {
		for (RegistryListener listener : listeners) {
			listener.beforeShutdown(this);
		}
		synchronized (this) {
			devices.clear();
		}
		for (RegistryListener listener : listeners) {
			listener.afterShutdown();
		}
	}

	private void discover(UDN udn, URL location) {
		DeviceIdentity identity = new DeviceIdentity(udn);
		RemoteDevice device = new RemoteDevice(identity, new DeviceDetails(null), new ArrayList<Service>());
		try {
			Element root = get(location).parseBody();
			String urlBase = UpnpMessage.childText(root, "URLBase");
			URL base = urlBase == null || urlBase.length() == 0 ? location : new URL(urlBase);
			Element description = UpnpMessage.child(root, "device");
			List<Service> services = new ArrayList<Service>();
			List<URL> scpdURLs = new ArrayList<URL>();
			Element serviceList = UpnpMessage.child(description, "serviceList");
			for (Element element : serviceList == null ? new ArrayList<Element>() : UpnpMessage.children(serviceList)) {
				String type = UpnpMessage.childText(element, "serviceType");
				if (!isExclusive(type)) {
					continue;
				}
				services.add(new Service(type, ServiceId.valueOf(UpnpMessage.childText(element, "serviceId")),
						new URL(base, UpnpMessage.childText(element, "controlURL")),
						new URL(base, UpnpMessage.childText(element, "eventSubURL"))));
				scpdURLs.add(new URL(base, UpnpMessage.childText(element, "SCPDURL")));
			}
			device = new RemoteDevice(identity,
					new DeviceDetails(UpnpMessage.childText(description, "friendlyName")), services);
			for (RegistryListener listener : listeners) {
				listener.remoteDeviceDiscoveryStarted(this, device);
			}
			for (int i = 0; i < services.size(); i++) {
				hydrate(services.get(i), get(scpdURLs.get(i)).parseBody());
			}
		} catch (Exception e) {
			synchronized (this) {
				discovering.remove(udn);
			}
			for (RegistryListener listener : listeners) {
				listener.remoteDeviceDiscoveryFailed(this, device, e);
			}
			return;
		}
		synchronized (this) {
			discovering.remove(udn);
			devices.put(udn, device);
		}
		for (RegistryListener listener : listeners) {
			listener.remoteDeviceAdded(this, device);
		}
	}

	/**
	 * With no exclusive types configured, every service is skipped here, whereas Cling reads all
	 * of a device's services when that array is empty.
	 */
	private boolean isExclusive(String type) {
		for (ServiceType exclusive : upnpService.getConfiguration().getExclusiveServiceTypes()) {
			if (exclusive.toString().equals(type)) {
				return true;
			}
		}
		return false;
	}

	private UpnpMessage get(URL url) throws IOException {
		UpnpMessage response = upnpService.getRouter().send(UpnpMessage.request("GET", url));
		if (response.status != 200) {
			throw new IOException("GET " + url + ": HTTP " + response.toResponse());
		}
		return response;
	}

	private static void hydrate(Service service, Element scpd) {
		Map<String, String> dataTypes = new HashMap<String, String>();
		Element table = UpnpMessage.child(scpd, "serviceStateTable");
		if (table != null) {
			for (Element variable : UpnpMessage.children(table)) {
				dataTypes.put(UpnpMessage.childText(variable, "name"), UpnpMessage.childText(variable, "dataType"));
			}
		}
		List<Action> actions = new ArrayList<Action>();
		Element actionList = UpnpMessage.child(scpd, "actionList");
		if (actionList != null) {
			for (Element action : UpnpMessage.children(actionList)) {
				List<ActionArgument> arguments = new ArrayList<ActionArgument>();
				Element argumentList = UpnpMessage.child(action, "argumentList");
				if (argumentList != null) {
					for (Element argument : UpnpMessage.children(argumentList)) {
						arguments.add(new ActionArgument(UpnpMessage.childText(argument, "name"),
								"out".equals(UpnpMessage.childText(argument, "direction")),
								UpnpMessage.childText(argument, "relatedStateVariable")));
					}
				}
				actions.add(new Action(UpnpMessage.childText(action, "name"), service, arguments));
			}
		}
		service.hydrate(actions, dataTypes);
	}
}
