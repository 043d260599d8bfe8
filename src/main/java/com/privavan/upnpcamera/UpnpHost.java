/*
 * Supplies the cling control point and registry; UpnpServiceClient runs its actions and
 * subscriptions through the control point.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpHost {

	void setRouterListener(RouterListener listener);

	ControlPoint getControlPoint();
	
	Registry getRegistry();
}
