// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

import java.util.List;

/**
 * An action of a service with its arguments in SCPD order.
 */
public class Action {
	private final String name;
	private final Service service;
	private final List<ActionArgument> arguments;

	public Action(String name, Service service, List<ActionArgument> arguments) {
		this.name = name;
		this.service = service;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public Service getService() {
		return service;
	}

	public List<ActionArgument> getArguments() {
		return arguments;
	}
}
