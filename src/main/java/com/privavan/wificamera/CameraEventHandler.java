/*
 * Forwards each camera device callback to the owning activity as a numbered handler message, so
 * the work happens in handleMessage on the handler's thread rather than inside the callback.
 */
package com.privavan.wificamera;

import com.privavan.upnpcamera.CameraDeviceListener;

/**
 * Turns camera callbacks into handler messages; codes must match handleMessage. A record state
 * change sends 6 (onRecordStateChanged), time info 4 (onRecordingStatus), storage state 5
 * (onStorageInfoUpdated), an added network 10 (onApAdded).
 */
final class CameraEventHandler implements CameraDeviceListener {
    /**
     * The handler is fetched from the activity on each call, so the one recreated in onCreate is
     * the one used.
     */
    final CameraBaseActivity activity;

    CameraEventHandler(CameraBaseActivity a) {
        activity = a;
    }

    @Override
    public final void onStreamAddressReady() {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onSavedApNum(int statusCode) {
        // The count travels in arg1, which handleMessage passes to onSavedApCount; arg2 is left at
        // 0.
        activity.handler.obtainMessage(8, statusCode, 0).sendToTarget();
    }

    @Override
    public final void onSavedApName(String message) {
        // The name travels as obj and is cast back to String in handleMessage.
        activity.handler.obtainMessage(9, message).sendToTarget();
    }

    @Override
    public final void onStateUpdated() {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onReviewAddressReady() {
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onTimeInfo() {
        activity.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onRecordStateChanged() {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onStorageStateReady() {
        activity.handler.sendEmptyMessage(5);
    }

    @Override
    public final void onSystemTimeSet() {
        // Code 7 reaches onSystemTimeSet.
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void onApAdded() {
        activity.handler.sendEmptyMessage(10);
    }

    @Override
    public final void onApDeleted() {
        // Code 11 reaches onApDeleted.
        activity.handler.sendEmptyMessage(11);
    }
}
