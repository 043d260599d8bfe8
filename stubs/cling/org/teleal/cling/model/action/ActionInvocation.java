// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.action;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;

/**
 * One call of an action: the input values set before it is sent and, after success, the output
 * values in the order of the action's output arguments.
 */
public class ActionInvocation {
	private final Action action;
	private final Map<String, Object> input = new HashMap<String, Object>();
	private ActionArgumentValue[] output = new ActionArgumentValue[0];

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The value is sent as its toString text; the name must be an input argument of the action.
	 */
	public synchronized void setInput(String name, Object value) {
		for (ActionArgument argument : action.getArguments()) {
			if (!argument.isOutput() && argument.getName().equals(name)) {
				// The value is stored unchecked. Cling's invocation validates it against the
				// argument's datatype and throws InvalidValueException.
				input.put(name, value);
				return;
			}
		}
		throw new IllegalArgumentException("No input argument " + name + " in action " + action.getName());
	}

	public synchronized Object getInput(String name) {
		return input.get(name);
	}

	public synchronized ActionArgumentValue[] getOutput() {
		return output;
	}

	public synchronized void setOutput(ActionArgumentValue[] output) {
		this.output = output;
	}

	@Override
	public String toString() {
		return "(ActionInvocation) " + action.getName();
	}
}
