// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.types;

/**
 * A service id, urn:NAMESPACE:serviceId:ID. Two ids are equal when their strings are.
 */
public class ServiceId {
	private final String namespace;
	private final String id;

	public ServiceId(String namespace, String id) {
		this.namespace = namespace;
		this.id = id;
	}

	/**
	 * Reads the serviceId text of a device description.
	 */
	public static ServiceId valueOf(String serviceId) {
		int i = serviceId.indexOf(":serviceId:");
		if (!serviceId.startsWith("urn:") || i < 0) {
			throw new IllegalArgumentException("Invalid service id: " + serviceId);
		}
		// Always a plain ServiceId here, while Cling returns a UDAServiceId for ids in the
		// upnp-org namespace.
		return new ServiceId(serviceId.substring(4, i), serviceId.substring(i + 11));
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceId && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":serviceId:" + id;
	}
}
