// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpMessage;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.Service;
import org.w3c.dom.Element;

/**
 * Invokes an action by SOAP when the control point runs it, then calls success or failure on
 * that background thread.
 */
public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;
	ControlPoint controlPoint;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	public abstract void success(ActionInvocation invocation);

	/**
	 * The response is null when no HTTP response came.
	 */
	public abstract void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg);

	public void run() {
		Action action = actionInvocation.getAction();
		// Only remote services are handled here, by a SOAP POST to the control URL. Cling's
		// ActionCallback also runs the action of a local service directly, which this stub cannot
		// do.
		Service service = action.getService();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
				.append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
				.append("<u:").append(action.getName()).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
		for (ActionArgument argument : action.getArguments()) {
			if (!argument.isOutput()) {
				Object value = actionInvocation.getInput(argument.getName());
				xml.append('<').append(argument.getName()).append('>')
						.append(escape(value == null ? "" : value.toString()))
						.append("</").append(argument.getName()).append('>');
			}
		}
		xml.append("</u:").append(action.getName()).append("></s:Body></s:Envelope>");
		UpnpMessage request = UpnpMessage.request("POST", service.getControlURL());
		request.headers.put("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
		request.headers.put("SOAPACTION", "\"" + service.getServiceType() + "#" + action.getName() + "\"");
		request.body = xml.toString();
		UpnpMessage response;
		try {
			// Run outside a control point, this stub fails here with a NullPointerException.
			// Cling's ActionCallback checks for the control point first and throws
			// IllegalStateException.
			response = controlPoint.getRouter().send(request);
		} catch (IOException e) {
			failure(actionInvocation, null, "Action " + action.getName() + " failed: " + e);
			return;
		}
		if (response.status != 200) {
			failure(actionInvocation, response.toResponse(), faultMessage(response));
			return;
		}
		try {
			Element result = UpnpMessage.children(UpnpMessage.child(response.parseBody(), "Body")).get(0);
			List<ActionArgumentValue> output = new ArrayList<ActionArgumentValue>();
			for (ActionArgument argument : action.getArguments()) {
				if (argument.isOutput()) {
					Element value = UpnpMessage.child(result, argument.getName());
					if (value == null) {
						throw new IOException("missing output argument " + argument.getName());
					}
					output.add(new ActionArgumentValue(argument,
							service.parseValue(argument.getRelatedStateVariable(), value.getTextContent())));
				}
			}
			actionInvocation.setOutput(output.toArray(new ActionArgumentValue[output.size()]));
		} catch (Exception e) {
			failure(actionInvocation, response.toResponse(), "Invalid response to " + action.getName() + ": " + e);
			return;
		}
		success(actionInvocation);
	}

	/**
	 * The UPnPError of a SOAP fault, or else the HTTP status.
	 */
	private static String faultMessage(UpnpMessage response) {
		String status = "HTTP " + response.toResponse();
		try {
			Element fault = UpnpMessage.child(UpnpMessage.child(response.parseBody(), "Body"), "Fault");
			Element error = UpnpMessage.child(UpnpMessage.child(fault, "detail"), "UPnPError");
			if (error != null) {
				return "UPnP error " + UpnpMessage.childText(error, "errorCode") + ": "
						+ UpnpMessage.childText(error, "errorDescription") + " (" + status + ")";
			}
		} catch (IOException e) {
			// Not XML: the status is all there is.
		}
		return status;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
