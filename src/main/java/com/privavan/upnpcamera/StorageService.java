/*
 * Client for the camera's storage service: the evented storage state and error are kept in fields,
 * and a GetStorageState reply also sets total and free space, after which the listener is told.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.model.action.ActionArgumentValue;

public final class StorageService extends UpnpServiceClient {
	
	public StorageService(UpnpHost host, CameraDevice device) {
		super(host, device, "SDCCStorage");
		for (StorageStateVar v : StorageStateVar.values()) {
			stateValues.put(v.name(), "");
		}
	}

	public DeviceStatus storageState = DeviceStatus.UNKNOWN;
	public int storageSpace;
	public int storageFreeSpace;
	public String errorMessage = "";

	@Override
	final void onStateChanged(String varName, String value) {
		final StorageStateVar v = StorageStateVar.valueOf(varName);
		switch (v) {
		case storageState:
			storageState = DeviceStatus.fromLabel(value);
			break;
		case error:
			errorMessage = value;
			break;
		default:
			super.onStateChanged(varName, value);
			break;
		}
	}

	private static final int toKilobytes(ActionArgumentValue arg) {
		// The Double value is divided by 1000 and truncated, so 2500999.0 becomes 2500.
		return (int) ((Double) arg.getValue() / 1000);
	}
	
	@Override
	public final void onActionResponse(final CameraDeviceListener listener, String actionName, ActionArgumentValue[] output) {
		if (!actionName.equals("GetStorageState"))
			return;
		for (ActionArgumentValue arg : output) {
			String argumentName = arg.getArgument().getName();
			// Each argument is written under the device lock, the lock SubscriptionHandler holds
			// while applying events; other argument names are ignored.
			synchronized (this.device) {
				if (argumentName.equals("storageState"))
					storageState = DeviceStatus.fromLabel((String) arg.getValue());
				else if (argumentName.equals("storageSpace"))
					storageSpace = toKilobytes(arg);
				else if (argumentName.equals("storageFreeSpace"))
					storageFreeSpace = toKilobytes(arg);
			}
		}
		if (listener != null)
			listener.onStorageStateReady();
	}

}
