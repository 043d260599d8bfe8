package com.privavan.wificamera;

import com.privavan.upnpcamera.CameraDeviceListener;

/**
 * Turns camera callbacks into handler messages; codes must match handleMessage. Lost sends 6
 * (onDisconnected), removed 4 (onStopped), selected 5 (onStarted), built 10 (onReady).
 */
final class CameraEventHandler implements CameraDeviceListener {
    final CameraBaseActivity activity;

    CameraEventHandler(CameraBaseActivity a) {
        activity = a;
    }

    @Override
    public final void onAttached() {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onStatusCode(int statusCode) {
        // The status code travels in arg1.
        activity.handler.obtainMessage(8, statusCode, 0).sendToTarget();
    }

    @Override
    public final void onMessage(String message) {
        activity.handler.obtainMessage(9, message).sendToTarget();
    }

    @Override
    public final void onDetached() {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onAdded() {
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onRemoved() {
        activity.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onLost() {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onSelected() {
        activity.handler.sendEmptyMessage(5);
    }

    @Override
    public final void onRefreshed() {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void onBuilt() {
        activity.handler.sendEmptyMessage(10);
    }

    @Override
    public final void onIdle() {
        activity.handler.sendEmptyMessage(11);
    }
}
