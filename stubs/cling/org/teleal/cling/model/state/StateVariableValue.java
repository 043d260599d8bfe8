// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.state;

/**
 * The value of one state variable, typed from the variable's data type (see Service.parseValue).
 */
public class StateVariableValue {
	private final Object value;

	public StateVariableValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
