// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.types.ServiceId;

/**
 * A service of a remote device. Its actions and state variable types come from its SCPD, which
 * hydrate stores once it has been read.
 */
public class Service {
	private final String serviceType;
	private final ServiceId serviceId;
	private final URL controlURL;
	private final URL eventSubURL;
	private Map<String, Action> actions;
	private Map<String, String> dataTypes;

	public Service(String serviceType, ServiceId serviceId, URL controlURL, URL eventSubURL) {
		this.serviceType = serviceType;
		this.serviceId = serviceId;
		this.controlURL = controlURL;
		this.eventSubURL = eventSubURL;
	}

	/**
	 * Stores the actions and the data type of each state variable, by name.
	 */
	public synchronized void hydrate(List<Action> actions, Map<String, String> dataTypes) {
		this.actions = new HashMap<String, Action>();
		for (Action action : actions) {
			this.actions.put(action.getName(), action);
		}
		this.dataTypes = dataTypes;
	}

	public synchronized boolean isHydrated() {
		return actions != null;
	}

	public String getServiceType() {
		return serviceType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	public URL getControlURL() {
		return controlURL;
	}

	public URL getEventSubURL() {
		return eventSubURL;
	}

	public synchronized Action getAction(String name) {
		return actions == null ? null : actions.get(name);
	}

	/**
	 * Types the text of a state variable: the floating point types r4, r8, number, float and
	 * fixed.14.4 give a Double (null for empty text), every other type and an unknown variable
	 * give the text itself.
	 */
	public synchronized Object parseValue(String variable, String text) {
		String type = dataTypes == null ? null : dataTypes.get(variable);
		if ("r4".equals(type) || "r8".equals(type) || "number".equals(type) || "float".equals(type)
				|| "fixed.14.4".equals(type)) {
			return text.trim().length() == 0 ? null : Double.valueOf(text.trim());
		}
		return text;
	}

	@Override
	public String toString() {
		return "(Service) " + serviceId;
	}
}
