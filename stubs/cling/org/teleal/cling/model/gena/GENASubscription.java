// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.gena;

import java.util.Collections;
import java.util.Map;

import org.teleal.cling.model.state.StateVariableValue;

/**
 * An event subscription to a remote service. getCurrentValues holds the variables of the event
 * being delivered, by name.
 */
public class GENASubscription {
	private Map<String, StateVariableValue> currentValues = Collections.emptyMap();

	public synchronized Map<String, StateVariableValue> getCurrentValues() {
		return currentValues;
	}

	public synchronized void setCurrentValues(Map<String, StateVariableValue> currentValues) {
		this.currentValues = currentValues;
	}
}
