package com.privavan.upnpcamera;

/**
 * Pairs an optional CameraDevice with an optional CameraInfo. Several getters dereference device
 * whenever camera is null, so at least one of the two must stay set.
 */
public final class CameraItem {

	/**
	 * Shared by every item; getDisplayLabel shows it when the label is empty or was never set.
	 */
	private static String defaultName = "";

	private CameraDevice camera;
	private CameraInfo device;
	private boolean paired;
	private boolean active;

	/**
	 * An item built from a live camera starts out paired and active.
	 */
	public CameraItem(final CameraDevice camera) {
		paired = true;
		active = true;
		this.camera = camera;
	}

	/**
	 * An item built from stored info starts out neither paired nor active until a camera is
	 * attached.
	 */
	public CameraItem(final CameraInfo device) {
		paired = false;
		active = false;
		this.device = device;
	}

	public static void setDefaultName(final String name) {
		defaultName = name;
	}

	public final CameraDevice getCamera() {
		return camera;
	}

	/**
	 * Attaching a camera always marks the item paired and active again.
	 */
	public final void setCamera(final CameraDevice camera) {
		paired = true;
		active = true;
		this.camera = camera;
	}

	public final CameraInfo getDevice() {
		return device;
	}

	public final void setDevice(final CameraInfo device) {
		this.device = device;
	}

	public final void setPaired(final boolean paired) {
		this.paired = paired;
	}

	public final void setActive(final boolean active) {
		this.active = active;
	}

	/**
	 * Compares by camera UDN when a camera is attached; otherwise the stored info decides the
	 * match.
	 */
	public final boolean matchesCamera(final CameraDevice camera) {
		return this.camera != null ? this.camera.getUdn().equals(camera.getUdn()) : device.matches(camera);
	}

	/**
	 * Returns true when nothing is left attached, so the caller can drop the item.
	 */
	public final boolean detachCamera() {
		camera = null;
		return device == null;
	}

	public final boolean detachDevice() {
		device = null;
		return camera == null;
	}

	public final boolean hasCamera() {
		return camera != null;
	}

	public final boolean hasDevice() {
		return device != null;
	}

	public final boolean isPaired() {
		return paired;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * AP mode counts as online and CLIENT mode never does. UNKNOWN, or having no camera at all,
	 * falls back to the stored info's lastSsid check.
	 */
	public final boolean isOnline() {
		if (camera != null) {
			final WifiMode mode = camera.getWifiMode();
			switch (mode) {
			// online if in AP mode
			case AP:
				return true;
			// if unknown, ask the device
			case UNKNOWN:
				return device != null ? device.matchesLastSsid() : false;
			// otherwise reply false
			case CLIENT:
			default:
				break;
			}
			return false;
		} else {
			// no camera, ask the device
			return device.matchesLastSsid();
		}
	}

	public final void setLabel(final String label) {
		if (camera != null) {
			camera.setRecordLabel(label);
		}
		if (device != null) {
			device.updateLabel(label);
		}
	}

	public final String getId() {
		return camera != null ? camera.getUdn() : device.getUdn();
	}

	public final String getName() {
		return camera != null ? camera.getSsid() : device.getLastSsid();
	}

	public final String getPassword() {
		// Only the stored info holds the password; without it the result is empty, never null.
		return device == null ? "" : device.password;
	}

	public final String getLabel() {
		return camera != null ? camera.getRecordName() : device.getLabel();
	}

	public final String getDisplayLabel() {
		final String n = getLabel();
		return n != null && n.length() > 0 ? n : defaultName;
	}

}
