/*
 * Gives bound clients the service's UPnP registry and control point and forwards router listeners
 * to the service. The getters reach upnpService, which is set in the service's onCreate.
 */
package com.privavan.upnpcamera;

import android.os.Binder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public final class CameraBinder extends Binder implements UpnpHost {
	final CameraBaseService service;

	protected CameraBinder(CameraBaseService service) {
		super();
		this.service = service;
	}

	@Override
	public final Registry getRegistry() {
		return this.service.upnpService.getRegistry();
	}

	@Override
	public final void setRouterListener(RouterListener listener) {
		this.service.setRouterListener(listener);
	}

	@Override
	public final ControlPoint getControlPoint() {
		return this.service.upnpService.getControlPoint();
	}
}
