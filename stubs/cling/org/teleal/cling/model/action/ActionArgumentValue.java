// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.ActionArgument;

/**
 * An output argument with its value, typed like a state variable value.
 */
public class ActionArgumentValue {
	private final ActionArgument argument;
	private final Object value;

	public ActionArgumentValue(ActionArgument argument, Object value) {
		this.argument = argument;
		// Stored unchecked, while Cling validates the value against its datatype.
		this.value = value;
	}

	public ActionArgument getArgument() {
		return argument;
	}

	public Object getValue() {
		return value;
	}
}
