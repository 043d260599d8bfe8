/*
 * Base for camera activities that ties each screen to the shared CameraManager and offers helpers
 * for toasts, for opening screens with a camera UDN, and for reaching app-wide objects through
 * ThisApp. While the activity is resumed it is registered as a device-list callback and the
 * manager runs. On pause the manager is stopped and the callback removed. The DeviceListCallback
 * methods are empty, so subclasses override only the events they need.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.widget.Toast;

import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraManager;
import com.privavan.upnpcamera.DeviceListCallback;
import com.privavan.upnpcamera.WifiAdmin;

abstract public class BaseCameraActivity extends ControlBarActivity implements DeviceListCallback {

	protected final void showToast(int messageId) {
		Toast.makeText(this, this.getResources().getText(messageId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The target activity receives the camera's UDN under the extra key "udn".
	 */
	protected final void startActivityWithUdn(String udn, Class<?> class1) {
		Intent intent = new Intent(this, class1);
		intent.putExtra("udn", udn);
		startActivity(intent);
	}

	/**
	 * The OK button goes through FinishOnDismissListener, which closes this screen and returns to
	 * the camera list.
	 */
	protected final void showDisconnectedDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.msg_error);
		builder.setMessage(R.string.msg_device_disconnected);
		builder.setPositiveButton(R.string.button_ok, 
			new FinishOnDismissListener(this));
		builder.show();
	}

	protected final CameraDevice getCamera(String udn) {
		return getCameraManager().findDevice(udn);
	}

	protected final CameraManager getCameraManager() {
		return ThisApp.getCameraManager();
	}

	/**
	 * The cast requires the application context to be ThisApp.
	 */
	protected final WifiAdmin getWifiAdmin() {
		return ((ThisApp)getApplicationContext()).getWifiAdmin();
	}

	protected final String findCameraName(String s) {
		return getApp().getCameraName(s);
	}

	protected final ThisApp getApp() {
		return (ThisApp)getApplicationContext();
	}

	@Override
	public void onDeviceFound(CameraDevice camera) {
	}

	@Override
	public void onDeviceUpdated(CameraDevice camera) {
	}

	@Override
	public void onDeviceRemoved(CameraDevice camera) {
	}

	/**
	 * CLEAR_TOP finishes the activities above an existing camera list in the task, so the task
	 * returns to the list instead of stacking a new one on top.
	 */
	protected final void openCameraList() {
		Intent intent = new Intent(this, com.privavan.wificamera.CameraListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		// The manager is stopped before the callback is dropped, which reverses the order used in
		// onResume.
		getCameraManager().onStop();
		getCameraManager().removeCallback(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered before the manager starts, so it is already in place when
		// start-up events arrive.
		getCameraManager().addCallback(this);
		getCameraManager().onStart();
	}

	/**
	 * This activity is passed as the callback for the enumeration.
	 */
	protected final void enumerateCameras() {
		getCameraManager().enumDevices(this);
	}

	@Override
	public void onDeviceAdded(CameraDevice camera) {
	}
}
