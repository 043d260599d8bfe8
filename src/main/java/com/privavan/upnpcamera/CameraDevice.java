/*
 * Represents one discovered camera by pairing a UPnP Device with six service proxies that it
 * builds and hands itself to. Read methods return fields already cached on those services and do
 * not contact the camera. Request and set methods either call a fetch method on a service, or
 * build a named action with createInvocation, fill its inputs and pass it to that service's
 * execute. Several setters first copy the requested values into the service's last* fields, so
 * there are separate getters for the requested value and the reported one. Identity, for equals
 * and hashCode, rests only on the wrapped Device.
 */
package com.privavan.upnpcamera;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Device;

/**
 * Wraps one UPnP Device and its service proxies. Getters return values cached in the service
 * objects, and set and request methods pass an action to that service's execute. Most methods
 * lock on this instance, except the storage location accessors.
 */
public final class CameraDevice {
	/**
	 * Each service field is assigned once in the constructor and then only read by the methods
	 * below.
	 */
	private RecordService recordService;
	private NetworkService networkService;
	private StorageService storageService;
	private PreviewService previewService;
	private PowerService powerService;
	private DecodeService decodeService;
	private DeviceListener eventListener;
	private StorageLocation storageLocation;
	private CameraDeviceListener stateListener;
	private final UpnpHost hub;
	private final Device device;
	private final String label;
	/**
	 * udn and friendlyName are read from the Device once, at construction, and are not refreshed
	 * later.
	 */
	private final String udn;
	private final String friendlyName;

	public CameraDevice(final UpnpHost hub, final Device device,
			final String label) {
		this.storageLocation = StorageLocation.BUFFERED;
		this.hub = hub;
		this.device = device;
		// A null label becomes "", so getSsid never returns null.
		this.label = label == null ? "" : label;
		this.udn = device.getIdentity().getUdn().getIdentifierString();
		this.friendlyName = device.getDetails().getFriendlyName();
		// The hub must be assigned before the services are built, since each one receives it along
		// with this object while its constructor is still running.
		this.powerService = new PowerService(this.hub, this);
		this.recordService = new RecordService(this.hub, this);
		this.networkService = new NetworkService(this.hub, this);
		this.storageService = new StorageService(this.hub, this);
		this.previewService = new PreviewService(this.hub, this);
		this.decodeService = new DecodeService(this.hub, this);
	}

	/**
	 * Only starts the fetch; getRecordTime separately reads the service's elapsedTime field.
	 */
	public final synchronized void requestRecordTime() {
		this.recordService.fetchTimeInfo();
	}

	/**
	 * Reports the service's wifiMode; getPendingWifiMode reads a separate pendingMode field on the
	 * same service.
	 */
	public final synchronized WifiMode getWifiMode() {
		return this.networkService.wifiMode;
	}

	public final synchronized WifiMode getPendingWifiMode() {
		return this.networkService.pendingMode;
	}

	/**
	 * Asks for the saved access-point count; requestApInfo asks for one saved entry by its number.
	 */
	public final synchronized void requestApList() {
		this.networkService.fetchSavedApNum();
	}

	public final synchronized void setApMode() {
		// setApMode switches the camera to AP mode, and setClientMode below switches it to client
		// mode.
		this.networkService.setApMode();
	}

	public final synchronized void setClientMode() {
		this.networkService.setClientMode();
	}

	public final synchronized PowerState getPowerState() {
		return this.powerService.powerMode;
	}

	/**
	 * Returns the power service's batteryLevel field, which is typed as VolumeLevel.
	 */
	public final synchronized VolumeLevel getVolumeLevel() {
		return this.powerService.batteryLevel;
	}

	public final synchronized void powerOff() {
		// Powers the camera off through the power service.
		this.powerService.powerOff();
	}

	/**
	 * Status, total space and free space are three separate fields of the storage service, each
	 * returned as cached.
	 */
	public final synchronized DeviceStatus getDeviceStatus() {
		return this.storageService.storageState;
	}

	public final synchronized int getTotalSpace() {
		return this.storageService.storageSpace;
	}

	public final synchronized int getFreeSpace() {
		return this.storageService.storageFreeSpace;
	}

	/**
	 * Sends GetStorageState with storageIndex given as the string "0", unlike the numeric inputs
	 * of setTime and requestApInfo, which are passed as Double.
	 */
	public final synchronized void requestStorageState() {
		StorageService storageService = this.storageService;
		final ActionInvocation actionInvocation = storageService
				.createInvocation("GetStorageState");
		actionInvocation.setInput("storageIndex", "0");
		storageService.execute(actionInvocation);
	}

	public final synchronized void requestServerUrl() {
		this.decodeService.fetchReviewAddress();
	}

	/**
	 * Returns the address field held by the decode service; requestServerUrl only starts the
	 * fetch.
	 */
	public final synchronized String getBaseUrl() {
		return this.decodeService.address;
	}

	public final StorageLocation getStorageLocation() {
		return this.storageLocation;
	}

	public final synchronized void setTime(final int n) {
		final NetworkService networkService = this.networkService;
		final ActionInvocation actionInvocation = networkService
				.createInvocation("SetSystemTime");
		// n is widened to a Double, which is exact for every int, so 1700 is sent as 1700.0; the
		// time zone is always sent as 0.0.
		actionInvocation.setInput("SystemTime", Double.valueOf(n));
		actionInvocation.setInput("SystemTimeZone", Double.valueOf(0.0));
		networkService.execute(actionInvocation);
	}

	public final synchronized void setRecordAudio(final AudioState audioState) {
		final RecordService recordService = this.recordService;
		// The requested state is cached before sending. getRecordAudio returns this cached value,
		// while getAudioState returns the service's audioState.
		recordService.lastAudioState = audioState;
		final ActionInvocation actionInvocation = recordService
				.createInvocation("setAudioState");
		// ON is sent as "audio on", MUTE as "mute" and UNKNOWN as an empty string.
		actionInvocation.setInput("RecAudioState", audioState.getLabel());
		recordService.execute(actionInvocation);
	}

	public final synchronized void setVideoSettings(final Resolution configRes,
			final VideoQuality quality, final VehicleMode recordMode,
			final RecordMode colorMode) {
		final RecordService recordService = this.recordService;
		// All four last* fields are overwritten before any getLabel call, so a null argument
		// throws only after the cache already holds the new values, and nothing is sent.
		recordService.lastResolution = configRes;
		recordService.lastQuality = quality;
		// recordMode is a VehicleMode and colorMode a RecordMode. getRecordMode and getColorMode
		// read these back.
		recordService.lastRecordMode = recordMode;
		recordService.lastColorMode = colorMode;
		final ActionInvocation actionInvocation = recordService
				.createInvocation("SetRecConfig");
		// Each input is the argument's label; for example, r720p60 with HQ, CAR and SCENERY sends
		// "720p60", "HQ", "CAR" and "SCENE".
		actionInvocation.setInput("Resolution", configRes.getLabel());
		actionInvocation.setInput("quality", quality.getLabel());
		actionInvocation.setInput("recordMode", recordMode.getLabel());
		actionInvocation.setInput("colorMode", colorMode.getLabel());
		recordService.execute(actionInvocation);
	}

	public final synchronized void setSegmentLength(
			final SegmentLength segmentLength) {
		final RecordService recordService = this.recordService;
		// As in setVideoSettings, the cache is written first; s5MIN is sent as "5min".
		recordService.lastSegmentLength = segmentLength;
		final ActionInvocation actionInvocation = recordService
				.createInvocation("setSegLen");
		actionInvocation.setInput("segLength", segmentLength.getLabel());
		recordService.execute(actionInvocation);
	}

	public final synchronized void setStateListener(
			final CameraDeviceListener cameraDeviceListener) {
		this.stateListener = cameraDeviceListener;
	}

	public final synchronized void setEventListener(
			final DeviceListener eventListener) {
		this.eventListener = eventListener;
	}

	public final void setStorageLocation(final StorageLocation storageLocation) {
		this.storageLocation = storageLocation;
	}

	/**
	 * setRecordName and setRecordLabel make the same setCameraName call; getRecordName reads the
	 * service's cameraName field.
	 */
	public final synchronized void setRecordName(final String cameraName) {
		this.recordService.setCameraName(cameraName);
	}

	public final synchronized void addNetwork(final String clientApName,
			final WifiSecurity wifiSecurity, final String aPType) {
		NetworkService networkService = this.networkService;
		ActionInvocation invocation = networkService
				.createInvocation("AddAPPoint");
		invocation.setInput("ClientApName", clientApName);
		// networkType comes from the security label, so WPA2 sends "wpa2"; ClientApName and APType
		// are passed through unchanged.
		invocation.setInput("networkType", wifiSecurity.getLabel());
		invocation.setInput("APType", aPType);
		networkService.execute(invocation);
	}

	public final String getSsid() {
		return this.label;
	}

	public final synchronized void requestApInfo(final int n) {
		final NetworkService networkService = this.networkService;
		final ActionInvocation actionInvocation = networkService
				.createInvocation("GetSavedApName");
		// The index goes out as a Double, so 3 becomes 3.0.
		actionInvocation.setInput("savedApNum", Double.valueOf(n));
		networkService.execute(actionInvocation);
	}

	public final synchronized void setRecordLabel(final String cameraName) {
		this.recordService.setCameraName(cameraName);
	}

	public final synchronized void deleteApPoint(final String clientApName) {
		final NetworkService networkService = this.networkService;
		final ActionInvocation actionInvocation = networkService
				.createInvocation("DelApPoint");
		actionInvocation.setInput("ClientApName", clientApName);
		networkService.execute(actionInvocation);
	}

	/**
	 * Reads and resets in one step: after comparing, previousCameraName takes the current name, so
	 * a second call returns false until cameraName changes again. With cameraName "A" and
	 * previousCameraName "B", the first call returns true and the next returns false. cameraName
	 * must be non-null, or equals throws.
	 */
	public final synchronized boolean hasNameChanged() {
		final RecordService recordService = this.recordService;
		final boolean b = !recordService.cameraName
				.equals(recordService.previousCameraName);
		recordService.previousCameraName = recordService.cameraName;
		return b;
	}

	public final synchronized CameraDeviceListener getStateListener() {
		return this.stateListener;
	}

	public final synchronized DeviceListener getEventListener() {
		return this.eventListener;
	}

	/**
	 * Returns true for this object and also for the wrapped Device itself; otherwise it needs
	 * another CameraDevice whose Device is equal. hashCode uses the Device's hash, so two
	 * CameraDevice objects that are equal share a hash.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this != o && this.device != o) {
			if (o == null || this.getClass() != o.getClass()) {
				return false;
			}
			CameraDevice other = (CameraDevice) o;
			if (!this.device.equals(other.device)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Refreshes five services; decodeService is left out here but included in subscribeServices.
	 */
	public final synchronized void refreshServices() {
		this.powerService.refresh();
		this.recordService.refresh();
		this.networkService.refresh();
		this.storageService.refresh();
		this.previewService.refresh();
	}

	public final Device getDevice() {
		return this.device;
	}

	public final String getUdn() {
		return this.udn;
	}

	@Override
	public final int hashCode() {
		return this.device.hashCode();
	}

	public final String getFriendlyName() {
		return this.friendlyName;
	}

	public final synchronized void subscribeServices() {
		this.powerService.subscribe();
		this.recordService.subscribe();
		this.networkService.subscribe();
		this.storageService.subscribe();
		this.previewService.subscribe();
		this.decodeService.subscribe();
	}

	public final synchronized void requestStreamUrl() {
		// Calls fetchStreamAddress; getStreamUrl returns the streamAddress that the service holds.
		this.previewService.fetchStreamAddress();
	}

	public final synchronized String getStreamUrl() {
		return this.previewService.streamAddress;
	}

	public final synchronized RecordingState getRecordingState() {
		return this.recordService.recordState;
	}

	/**
	 * The resolution is the one the service reports, while getRecordingResolution returns
	 * lastResolution, the value last passed to setVideoSettings.
	 */
	public final synchronized Resolution getResolution() {
		return this.recordService.resolution;
	}

	public final synchronized Resolution getRecordingResolution() {
		return this.recordService.lastResolution;
	}

	/**
	 * Quality and segment length have no reported counterpart here; both return only what the last
	 * setter call cached.
	 */
	public final synchronized VideoQuality getQuality() {
		return this.recordService.lastQuality;
	}

	public final synchronized SegmentLength getSegmentLength() {
		return this.recordService.lastSegmentLength;
	}

	/**
	 * getRecordingMode returns the service's recordMode; getRecordMode returns lastRecordMode from
	 * setVideoSettings.
	 */
	public final synchronized VehicleMode getRecordingMode() {
		return this.recordService.recordMode;
	}

	public final synchronized VehicleMode getRecordMode() {
		return this.recordService.lastRecordMode;
	}

	public final synchronized RecordMode getColorMode() {
		return this.recordService.lastColorMode;
	}

	@Override
	public final String toString() {
		final String displayString = this.device.getDisplayString();
		// Adds " *" when Cling reports the Device as fully hydrated, so "Cam" becomes "Cam *".
		if (this.device.isFullyHydrated()) {
			return displayString + " *";
		}
		return displayString;
	}

	public final synchronized AudioState getAudioState() {
		return this.recordService.audioState;
	}

	public final synchronized AudioState getRecordAudio() {
		return this.recordService.lastAudioState;
	}

	public final synchronized String getRecordName() {
		return this.recordService.cameraName;
	}

	public final synchronized int getRecordTime() {
		return this.recordService.elapsedTime;
	}

	public final synchronized void startRecording() {
		// Calls startRecord, which starts recording.
		this.recordService.startRecord();
	}

	public final synchronized void stopRecording() {
		// Calls stopRecord, which stops recording.
		this.recordService.stopRecord();
	}
}
