// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.types;

/**
 * Unique device name; the identifier string is the part after "uuid:".
 */
public class UDN {
	private final String identifier;

	public UDN(String identifier) {
		this.identifier = identifier;
	}

	public static UDN valueOf(String udn) {
		return new UDN(udn.startsWith("uuid:") ? udn.substring(5) : udn);
	}

	public String getIdentifierString() {
		return identifier;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UDN && identifier.equals(((UDN) o).identifier);
	}

	@Override
	public int hashCode() {
		return identifier.hashCode();
	}

	@Override
	public String toString() {
		return "uuid:" + identifier;
	}
}
