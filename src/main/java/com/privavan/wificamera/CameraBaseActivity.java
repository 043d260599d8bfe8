/*
 * Base for screens tied to one camera, named by the "udn" intent extra. onCreate reads that id.
 * onResume looks the camera up through getCamera and attaches a listener, and onPause detaches it,
 * so callbacks only arrive while the screen is resumed. The listener turns each callback into a
 * numbered handler message, and handleMessage routes it to an empty hook that subclasses override.
 * A removed device is checked on the UI thread, and if it is this screen's camera, the
 * disconnected dialog is shown.
 */
package com.privavan.wificamera;

import android.os.Bundle;
import android.os.Message;

import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;
import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraDeviceListener;

public class CameraBaseActivity extends BaseCameraActivity implements MessageCallback {

    protected String udn;
    /**
     * Null until onResume finds the device; it stays null when needsCamera returns false.
     */
    protected CameraDevice camera;
    /**
     * Replaced in onCreate. CameraEventHandler reads this field on every callback, so it posts to
     * whichever handler is current.
     */
    protected GenericHandler<CameraBaseActivity> handler = new GenericHandler<CameraBaseActivity>(this);
    private CameraDeviceListener cameraListener = new CameraEventHandler(this);

    /**
     * Receives the count carried in the message's arg1.
     */
    @SuppressWarnings("static-method")
    protected void onSavedApCount(int count) {
    }

    @SuppressWarnings("static-method")
    @Override
    public void handleMessage(Message msg) {
        // Codes are the ones CameraEventHandler sends; 1 (stream address) and 3 (review address)
        // both go to onAddressReady. Unknown codes are ignored.
        switch (msg.what) {
        case 1:
            onAddressReady();
            break;
        case 2:
            onStateUpdated();
            break;
        case 3:
            onAddressReady();
            break;
        case 4:
            onRecordingStatus();
            break;
        case 5:
            onStorageInfoUpdated();
            break;
        case 6:
            onRecordStateChanged();
            break;
        case 7:
            onSystemTimeSet();
            break;
        case 8:
            onSavedApCount(msg.arg1);
            break;
        case 9:
            onSavedApName((String) msg.obj);
            break;
        case 10:
            onApAdded();
            break;
        case 11:
            onApDeleted();
            break;
        }
    }

    /**
     * Subclasses return false to skip the camera lookup in onResume and the removal dialog.
     */
    @SuppressWarnings("static-method")
    protected boolean needsCamera() {
        return true;
    }

    @SuppressWarnings("static-method")
    protected void onCameraConnected() {
    }

    @Override
    public final void onDeviceRemoved(CameraDevice device) {
        if (needsCamera()) {
            // The device comparison and the dialog both run on the UI thread through
            // DeviceChangedRunnable.
            runOnUiThread(new DeviceChangedRunnable(this, device));
        }
    }

    @SuppressWarnings("static-method")
    protected void onSystemTimeSet() {
    }

    @SuppressWarnings("static-method")
    protected void onSavedApName(String name) {
    }

    @SuppressWarnings("static-method")
    protected void onAddressReady() {
    }

    @SuppressWarnings("static-method")
    protected void onStateUpdated() {
    }

    @SuppressWarnings("static-method")
    protected void onStorageInfoUpdated() {
    }

    @SuppressWarnings("static-method")
    protected void onRecordingStatus() {
    }

    @SuppressWarnings("static-method")
    protected void onRecordStateChanged() {
    }

    @SuppressWarnings("static-method")
    protected void onApAdded() {
    }

    @SuppressWarnings("static-method")
    protected void onApDeleted() {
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
        if (camera != null) {
            // Detaching here stops callbacks, and with them handler messages, while the screen is
            // paused.
            camera.setStateListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsCamera()) {
            // Looked up on every resume, so a camera lost while paused leads to the disconnected
            // dialog.
            camera = getCamera(udn);
            if (camera == null) {
                showDisconnectedDialog();
            } else {
                camera.setStateListener(cameraListener);
                onCameraConnected();
            }
        }
    }
}
