// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Told of registry changes, on the thread that made them and outside the registry's lock.
 * Nothing here adds local devices or updates remote ones, so those methods are never called.
 */
public interface RegistryListener {

	void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device);

	void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex);

	void remoteDeviceAdded(Registry registry, RemoteDevice device);

	void remoteDeviceUpdated(Registry registry, RemoteDevice device);

	void remoteDeviceRemoved(Registry registry, RemoteDevice device);

	void localDeviceAdded(Registry registry, LocalDevice device);

	void localDeviceRemoved(Registry registry, LocalDevice device);

	void beforeShutdown(Registry registry);

	void afterShutdown();
}
