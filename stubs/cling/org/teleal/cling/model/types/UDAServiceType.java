// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.types;

/**
 * A version 1 service type in the UPnP forum namespace, urn:schemas-upnp-org:service:TYPE:1.
 */
public class UDAServiceType extends ServiceType {

	public UDAServiceType(String type) {
		super("schemas-upnp-org", type, 1);
	}
}
