// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.types;

/**
 * A service type, urn:NAMESPACE:service:TYPE:VERSION. Two types are equal when their strings are.
 */
public class ServiceType {
	private final String string;

	public ServiceType(String namespace, String type, int version) {
		this.string = "urn:" + namespace + ":service:" + type + ":" + version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceType && string.equals(o.toString());
	}

	@Override
	public int hashCode() {
		return string.hashCode();
	}

	@Override
	public String toString() {
		return string;
	}
}
