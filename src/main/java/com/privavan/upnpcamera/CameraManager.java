/*
 * Ties the UPnP service to the app's list of cameras. startUpnp binds CameraService through a
 * service connection. The constructor builds listener objects around this manager for service,
 * router, device and registry events. The package-private onDeviceAdded, onDeviceRemoved and
 * onDeviceChanged keep the list current. Added devices take their names from the camera database
 * before they are announced, and renamed devices are written back to it. The started flag makes
 * repeated startUpnp or stopUpnp calls bind or unbind only once.
 */
package com.privavan.upnpcamera;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.privavan.wificamera.ThisApp;

import java.util.ArrayList;
import java.util.Iterator;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.RegistryListener;

/**
 * Keeps the list of discovered cameras and fans add, update and remove events out to the
 * registered DeviceListCallback callbacks. The callbacks run while this object's lock is held.
 */
public final class CameraManager {
	private Context context;
	private boolean started;
	private ArrayList<CameraDevice> devices;
	private ArrayList<DeviceListCallback> callbacks;

	private ServiceConnection serviceConnection;
	/**
	 * Gives access to the registry and control point. search, stopUpnp and shutdown read it, and
	 * shutdown requires it to be set.
	 */
	UpnpHost upnpProvider;

	RouterListener routerStateListener;
	private DeviceListener deviceListener;
	RegistryListener registryListener;

	public CameraManager(Context context) {
		this.started = false;
		this.devices = new ArrayList<CameraDevice>();
		this.callbacks = new ArrayList<DeviceListCallback>();

		this.context = context;
		this.serviceConnection = new CameraServiceConnection(this);
		this.routerStateListener = new ManagerCallback(this);
		this.deviceListener = new ManagerDeviceCallback(this);
		this.registryListener = new RegistryHandler(this);
	}

	private ThisApp getApp() {
		return (ThisApp) context.getApplicationContext();
	}

	/**
	 * Clears the event listener before notifying callbacks, so this manager's device listener is
	 * no longer attached when callbacks hear of the removal.
	 */
	private final void detachDevice(CameraDevice cd) {
		cd.setEventListener(null);
		for (DeviceListCallback cb : callbacks) {
			cb.onDeviceRemoved(cd);
		}
	}

	public final synchronized CameraDevice findDevice(String udn) {
		for (CameraDevice cd : devices) {
			if (cd.getUdn().equals(udn)) {
				return cd;
			}
		}
		return null;
	}

	public final void search() {
		if (this.upnpProvider != null) {
			Log.d("CameraManager", ">>> UPNP search <<<");
			upnpProvider.getControlPoint().search();
		}
	}

	final synchronized void onDeviceChanged(CameraDevice cd) {
		if (cd.hasNameChanged()) {
			String name = cd.getRecordName();
			Log.i("CameraManager", "device name changed to " + name);
			// Empty or null names are not stored, but callbacks still hear of the change.
			if (name != null && name.length() > 0) {
				getApp().getCameraDatabase().updateNameForDevice(cd, name);
			}
		}

		Iterator<DeviceListCallback> it = this.callbacks.iterator();
		while (it.hasNext()) {
			it.next().onDeviceUpdated(cd);
		}
	}

	public final synchronized void addCallback(DeviceListCallback cb) {
		this.callbacks.add(cb);
		Log.d("CameraManager", "addCallback: " + callbacks.size());
	}

	/**
	 * The stored name is applied before the event listener is attached and before callbacks run,
	 * so listeners see the saved name. Services are subscribed to and then refreshed in that order.
	 */
	final synchronized void onDeviceAdded(Device source) {
		CameraDevice cd = new CameraDevice(this.upnpProvider, source, getApp().getCameraEnvironment());
		String name = getApp().getCameraDatabase().findNameForDevice(cd);
		if (name != null && name.length() > 0) {
			cd.setRecordName(name);
		}
		cd.setEventListener(this.deviceListener);
		this.devices.add(cd);
		cd.subscribeServices();
		cd.refreshServices();

		for (DeviceListCallback cb : this.callbacks) {
			cb.onDeviceAdded(cd);
		}
	}

	public final void startUpnp() {
		if (!this.started) {
			Log.i("CameraManager", "start upnp service");
			// The device list starts empty on each start, and devices found earlier are dropped
			// without remove callbacks.
			this.devices.clear();
			context.bindService(new Intent(context, CameraService.class),
					this.serviceConnection, 1);
			this.started = true;
		}
	}

	public final synchronized void onStart() {
	}

	public final synchronized void onStop() {
	}

	public final synchronized void removeCallback(DeviceListCallback cb) {
		this.callbacks.remove(cb);
		Log.d("CameraManager", "removeCameraCallback: " + callbacks.size());
	}

	final synchronized void onDeviceRemoved(Device source) {
		Iterator<CameraDevice> it = this.devices.iterator();
		while (it.hasNext()) {
			CameraDevice cd = it.next();
			// Matches through CameraDevice.equals against the Cling Device and stops at the first
			// hit. Removing through the iterator avoids a concurrent modification of the list.
			if (cd.equals(source)) {
				detachDevice(cd);
				it.remove();
				return;
			}
		}
	}

	public final void stopUpnp() {
		if (this.started) {
			Log.i("CameraManager", "stop upnp service");
			if (this.upnpProvider != null) {
				this.upnpProvider.getRegistry().removeListener(
						this.registryListener);
			}
			context.unbindService(this.serviceConnection);
			this.started = false;
		}
	}

	/**
	 * Replays the current devices to one callback, such as one just added with addCallback. It
	 * holds the same lock, so no add or remove can interleave with the replay.
	 */
	public final synchronized void enumDevices(DeviceListCallback cb) {
		Iterator<CameraDevice> it = this.devices.iterator();
		while (it.hasNext()) {
			CameraDevice cd = it.next();
			Log.d("CameraManager", "enum device: " + cd.getFriendlyName());
			cb.onDeviceFound(cd);
		}
	}

	public final synchronized void shutdown() {
		Iterator<CameraDevice> it = devices.iterator();
		while (it.hasNext()) {
			CameraDevice cd = it.next();
			detachDevice(cd);
		}
		// Callbacks hear of each removal before the registry drops its remote devices.
		// upnpProvider must be non-null here.
		upnpProvider.getRegistry().removeAllRemoteDevices();
		devices.clear();
	}

	public static class CameraService extends CameraBaseService {
		/**
		 * Handed to Cling as the exclusive service types through CameraServiceConfiguration.
		 */
		static final ServiceType[] serviceTypes = new ServiceType[] {
				new UDAServiceType("SDCCPower"), new UDAServiceType("SDCCRecord"),
				new UDAServiceType("SDCCNework"),
				new UDAServiceType("SDCCStorage"),
				new UDAServiceType("SDCCPreview"), new UDAServiceType("SDCCDecode") };

		@Override
		protected final AndroidUpnpServiceConfiguration createConfiguration(
				WifiManager wifiManager) {
			return new CameraServiceConfiguration(this, wifiManager);
		}

		@Override
		public void onDestroy() {
			// Run the base shutdown on a separate thread and wait for it.
			Thread t = new Thread(new Runnable() {
				public void run() {
					CameraService.super.onDestroy();
				}
			});
			t.start();
			try {
				t.join();
			} catch (Exception e) {
				// Ignore.
			}
		}
	}
}
