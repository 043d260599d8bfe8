package com.privavan.upnpcamera;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpHost {

	void addListener(Listener listener);

	ControlPoint getControlPoint();
	
	Registry getRegistry();
}
