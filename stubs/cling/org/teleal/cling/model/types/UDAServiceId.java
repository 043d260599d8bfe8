// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.types;

/**
 * A service id in the UPnP forum namespace, urn:upnp-org:serviceId:ID.
 */
public class UDAServiceId extends ServiceId {

	public UDAServiceId(String id) {
		super("upnp-org", id);
	}
}
