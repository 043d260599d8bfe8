// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

import java.util.List;

/**
 * A device served by this host. Nothing here creates one; it only appears in RegistryListener.
 */
public class LocalDevice extends Device {

	public LocalDevice(DeviceIdentity identity, DeviceDetails details, List<Service> services) {
		super(identity, details, services);
	}
}
