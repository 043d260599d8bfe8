// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.meta;

public class ActionArgument {
	private final String name;
	private final boolean output;
	private final String relatedStateVariable;

	public ActionArgument(String name, boolean output, String relatedStateVariable) {
		this.name = name;
		this.output = output;
		this.relatedStateVariable = relatedStateVariable;
	}

	public String getName() {
		return name;
	}

	public boolean isOutput() {
		return output;
	}

	public String getRelatedStateVariable() {
		return relatedStateVariable;
	}
}
