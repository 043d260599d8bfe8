// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.gena;

/**
 * Why a subscription ended without the device being asked to end it.
 */
public enum CancelReason {
	RENEWAL_FAILED, ROUTER_DISABLED, SHUTDOWN
}
