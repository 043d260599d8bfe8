/*
 * Shows the saved and discovered cameras and opens preview, video list, setup or rename for them.
 * Device callbacks are posted to a handler so the adapter changes only in handleMessage: 1 adds or
 * matches a camera, 2 removes it, 3 refreshes it. Opening a paired camera that is not yet
 * discovered records it as selectedCamera with a pendingAction, shows a connect dialog and, if
 * needed, switches Wi-Fi to the camera's network. When that same item is later added, the dialog
 * closes and the pending action runs.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;
import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraItem;
import com.privavan.upnpcamera.WifiListener;

import java.util.List;

public class CameraListActivity extends BaseCameraActivity implements MessageCallback {

	CameraListAdapter adapter;
	ListView cameraList;
	CameraItem selectedCamera;
	// 0: none, 1: open preview, 2: open video list
	int pendingAction;
	ConnectDeviceDialog connectDialog;
	/**
	 * Set by onClickRefresh so the next updateScanResults plays a confirmation beep once, then
	 * clears it.
	 */
	private boolean scanPending;

	protected final GenericHandler<CameraListActivity> handler = new GenericHandler<CameraListActivity>(this);

	/**
	 * Opens at once when the item already has a live camera; otherwise prepareCamera may start a
	 * reconnect and the open happens later from handleMessage.
	 */
	final void openPreview(final CameraItem item) {
		if (prepareCamera(item, 1)) {
			startActivityWithUdn(item.getId(), CameraPreviewActivity.class);
		}
	}

	final void openVideoList(final CameraItem item) {
		if (prepareCamera(item, 2)) {
			startActivityWithUdn(item.getId(), VideoListActivity.class);
		}
	}

	final void showLabelDialog(final CameraItem item) {
		new RenameCameraDialog(this, this, item.getLabel(), item).show();
	}

	/**
	 * Items holding only stored info have no setup screen, so the click is ignored.
	 */
	final void openSetup(final CameraItem item) {
		if (item.hasCamera()) {
			startActivityWithUdn(item.getId(), CameraSetupActivity.class);
		}
	}

	/**
	 * A search is issued on every call while Wi-Fi is enabled, so repeated calls repeat the
	 * search.
	 */
	public final void setNetworkStateLabel() {
		final ThisApp app = (ThisApp) getApplicationContext();
		final String ssid = app.getCurrentSsid();
		final int state = app.getWifiState();
		if (connectDialog != null) {
			connectDialog.setNetworkName(ssid);
		}
		Log.i("CameraList", ssid + " state: " + state);
		if (state == WifiManager.WIFI_STATE_ENABLED) {
			getCameraManager().search();
		}
	}

	public final void updateScanResults() {
		final List<ScanResult> scanResults = getWifiAdmin().getScanResults();
		if (scanResults != null) {
			Log.d("CameraList", "ScanResult");
			adapter.updateWifiStatus(cameraList, scanResults);
		}
		if (scanPending) {
			scanPending = false;
			BeepManager.playOk(this);
		}
	}

	private WifiListener wifiListener = new CameraListCallback(this);

	@Override
	public final void onDeviceAdded(final CameraDevice device) {
		handler.obtainMessage(1, device).sendToTarget();
	}

	@Override
	public final void onDeviceRemoved(final CameraDevice device) {
		handler.obtainMessage(2, device).sendToTarget();
	}

	@Override
	public final void onDeviceUpdated(final CameraDevice device) {
		handler.obtainMessage(3, device).sendToTarget();
	}

	/**
	 * Unlike the three callbacks above, this one changes the adapter directly, with a null list
	 * view, instead of going through the handler.
	 */
	@Override
	public final void onDeviceFound(final CameraDevice device) {
		Log.d("CameraList", "add device " + device.getUdn());
		adapter.findOrAddCamera(null, device);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Identity comparison: only the very item object stored by prepareCamera triggers the
		// action. Example: preview was tapped on a paired offline item, so pendingAction is 1;
		// when findOrAddCamera returns that item, the dialog closes, the state resets, and
		// openPreview now finds a camera attached and opens it.
		case 1:
			final CameraDevice camera = (CameraDevice) msg.obj;
			final CameraItem item = adapter.findOrAddCamera(cameraList, camera);
			if (item != null) {
				if (item == selectedCamera && connectDialog != null) {
					final int action = pendingAction;
					connectDialog.dismiss();
					selectedCamera = null;
					pendingAction = 0;
					switch (action) {
					case 1:
						openPreview(item);
						break;
					case 2:
						openVideoList(item);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 2:
			adapter.removeCamera(cameraList, (CameraDevice) msg.obj);
			break;
		case 3:
			adapter.refreshCamera(cameraList, (CameraDevice) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when a camera is attached; unpaired items do nothing and return false. For
	 * paired items the manager is shut down and Wi-Fi reconnects only when the current SSID is
	 * null or differs from the item's name. The dialog shows either way, and the open waits for
	 * handleMessage.
	 */
	private final boolean prepareCamera(final CameraItem item, final int action) {
		if (item.hasCamera()) {
			return true;
		} else {
			if (item.isPaired()) {
				final String currentSsid = ((ThisApp) getApplicationContext()).getCurrentSsid();
				selectedCamera = item;
				pendingAction = action;
				connectDialog = new ConnectDeviceDialog(this, item.getName(), currentSsid);
				connectDialog.setOnDismissListener(new CameraListDismissListener(this));
				// reconnect if the current network differs
				if (currentSsid == null || !currentSsid.equals(item.getName())) {
					getCameraManager().shutdown();
					getWifiAdmin().connect(item.getName(), item.getPassword());
				}
				connectDialog.show();
			}
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		((ThisApp) getApplicationContext()).exit();
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 1:
			case 0:
				final Bundle extras = data.getExtras();
				final String ssid = extras.getString("ssid");
				final String password = (requestCode == 1) ? extras.getString("password") : extras
						.getString("passwd");
				adapter.saveCamera(ssid, password, "");
				break;
			default:
				break;
			}
		}
	}

	public void onClickAddCamera(final View view) {
		startActivityForResult(new Intent(this, AddCameraActivity.class), 0);
	}

	public void onClickRefresh(final View view) {
		getWifiAdmin().startScan();
		scanPending = true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.i("CameraList", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_list);

		// startUpnp runs here and again in onResume; Wi-Fi callbacks reach this activity through
		// wifiListener.
		getCameraManager().startUpnp();
		getWifiAdmin().startListening(wifiListener);

		adapter = new CameraClickAdapter(this, this);
		cameraList = (ListView) findViewById(R.id.camera_list);
		cameraList.setAdapter(adapter);
		cameraList.setOnItemClickListener(new CameraItemClickListener(this));
		cameraList.setOnItemLongClickListener(new CameraItemLongClickListener(this));

		final AddCameraLongClickListener addCameraListener = new AddCameraLongClickListener(this);
		((Button) findViewById(R.id.btn_add_camera_1)).setOnLongClickListener(addCameraListener);
		((Button) findViewById(R.id.btn_add_camera_2)).setOnLongClickListener(addCameraListener);

		initControlBars(true);
	}

	@Override
	protected void onDestroy() {
		Log.i("CameraList", "onDestroy");
		getWifiAdmin().stopListening();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume reloads stored cameras, re-enumerates known ones, reapplies the latest scan
		// results, then starts a fresh scan whose results arrive later.
		super.onResume();
		getCameraManager().startUpnp();
		adapter.reloadCameras();
		enumerateCameras();
		updateScanResults();
		adapter.notifyDataSetChanged();
		getWifiAdmin().startScan();
	}

	static void loadCameraList(final CameraListActivity activity) {
		activity.adapter.reloadCameras();
	}

	/**
	 * Undoes what prepareCamera set, so no pending action can fire from a later device-added
	 * message.
	 */
	static void clearControlStates(final CameraListActivity activity) {
		activity.selectedCamera = null;
		activity.pendingAction = 0;
		activity.connectDialog = null;
	}

	static void refreshCameraList(final CameraListActivity activity) {
		activity.enumerateCameras();
		activity.adapter.notifyDataSetChanged();
	}

	public void onClickWlan(final View view) {
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

}
