// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.types.ServiceId;

/**
 * A device with its identity, details and services. Devices are equal when their UDNs are.
 */
public abstract class Device {
	private final DeviceIdentity identity;
	private final DeviceDetails details;
	private final List<Service> services;

	protected Device(DeviceIdentity identity, DeviceDetails details, List<Service> services) {
		this.identity = identity;
		this.details = details;
		this.services = services;
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public Service findService(ServiceId serviceId) {
		for (Service service : services) {
			if (service.getServiceId().equals(serviceId)) {
				return service;
			}
		}
		return null;
	}

	public String getDisplayString() {
		// This stub gives only the friendly name, while Cling's getDisplayString builds its text
		// from the manufacturer and model details.
		return details.getFriendlyName();
	}

	/**
	 * True once every service has its actions and state variables read.
	 */
	public boolean isFullyHydrated() {
		for (Service service : services) {
			if (!service.isHydrated()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Device && identity.getUdn().equals(((Device) o).identity.getUdn());
	}

	@Override
	public int hashCode() {
		return identity.getUdn().hashCode();
	}
}
