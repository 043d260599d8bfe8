/*
 * Applies a camera rename: on OK the new name goes into the setup activity's field and its text
 * view, and, if the app still has a camera for the activity's udn, into that camera's label.
 */
package com.privavan.wificamera;

import android.content.Context;

import com.privavan.upnpcamera.CameraItem;

final class CameraNameDialog extends NameEditDialog {
    
    final CameraSetupActivity activity;

    CameraNameDialog(CameraSetupActivity activity, Context context, CharSequence cameraName) {
        super(context, cameraName);
        this.activity = activity;
    }

    @Override public final void onClickOK(NameEditDialog dialog) {
        String newName = dialog.getName();
        this.activity.cameraName = newName;
        this.activity.cameraNameText.setText(this.activity.cameraName);
        CameraItem camera = this.activity.getApp().getCamera(this.activity.udn);
        if (camera != null) {
            camera.setLabel(newName);
        }
    }
}
