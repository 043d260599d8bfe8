// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

import java.util.List;

/**
 * A device found on the network and read from its description.
 */
public class RemoteDevice extends Device {

	public RemoteDevice(DeviceIdentity identity, DeviceDetails details, List<Service> services) {
		super(identity, details, services);
	}
}
