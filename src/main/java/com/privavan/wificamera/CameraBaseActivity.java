package com.privavan.wificamera;

import android.os.Bundle;
import android.os.Message;

import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;
import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraDeviceListener;

/**
 * Base for screens bound to one camera, chosen by the "udn" intent extra. Camera events arrive as
 * numbered handler messages and are dispatched to the on* hooks below.
 */
public class CameraBaseActivity extends BaseCameraActivity implements MessageCallback {

    protected String udn;
    protected CameraDevice camera;
    protected GenericHandler<CameraBaseActivity> handler = new GenericHandler<CameraBaseActivity>(this);
    private CameraDeviceListener cameraListener = new CameraEventHandler(this);

    @SuppressWarnings("static-method")
    protected void onStatusCode(int statusCode) {
    }

    @SuppressWarnings("static-method")
    @Override
    public void handleMessage(Message msg) {
        // Codes are the ones CameraEventHandler sends; 1 (attached) and 3 (added) both go to
        // onStateChanged. Unknown codes are ignored.
        switch (msg.what) {
        case 1:
            onStateChanged();
            break;
        case 2:
            onDeviceLost();
            break;
        case 3:
            onStateChanged();
            break;
        case 4:
            onRecordingStatus();
            break;
        case 5:
            onStorageInfoUpdated();
            break;
        case 6:
            onDisconnected();
            break;
        case 7:
            onRefresh();
            break;
        case 8:
            onStatusCode(msg.arg1);
            break;
        case 9:
            onMessage((String) msg.obj);
            break;
        case 10:
            onReady();
            break;
        case 11:
            onIdle();
            break;
        }
    }

    @SuppressWarnings("static-method")
    protected boolean updateControlBars() {
        return true;
    }

    @SuppressWarnings("static-method")
    protected void onCameraConnected() {
    }

    @Override
    public final void onDeviceRemoved(CameraDevice device) {
        // The comparison with the current camera and the dialog run on the UI thread.
        if (updateControlBars()) {
            runOnUiThread(new DeviceChangedRunnable(this, device));
        }
    }

    @SuppressWarnings("static-method")
    protected void onRefresh() {
    }

    @SuppressWarnings("static-method")
    protected void onMessage(String message) {
    }

    @SuppressWarnings("static-method")
    protected void onStateChanged() {
    }

    @SuppressWarnings("static-method")
    protected void onDeviceLost() {
    }

    @SuppressWarnings("static-method")
    protected void onStorageInfoUpdated() {
    }

    @SuppressWarnings("static-method")
    protected void onRecordingStatus() {
    }

    @SuppressWarnings("static-method")
    protected void onDisconnected() {
    }

    @SuppressWarnings("static-method")
    protected void onReady() {
    }

    @SuppressWarnings("static-method")
    protected void onIdle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        udn = getIntent().getStringExtra("udn");
        camera = null;
        handler = new GenericHandler<CameraBaseActivity>(this);
    }

    @Override
    protected void onPause() {
        // Detaching stops events reaching a paused screen; camera is null when onResume found no
        // device.
        if (camera != null) {
            camera.setStateListener((CameraDeviceListener) null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (updateControlBars()) {
            // Looked up again on every resume, so a device gone while paused leads to the
            // disconnected dialog.
            camera = getCamera(udn);
            if (camera == null) {
                showDisconnectedDialog();
            } else {
                // The listener is attached before onCameraConnected, so subclasses see events from
                // that point on.
                camera.setStateListener(cameraListener);
                onCameraConnected();
            }
        }
    }
}
