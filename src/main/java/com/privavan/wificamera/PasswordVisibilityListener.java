/*
 * Toggles whether the password box shows its text. Checked shows plain characters; unchecked masks
 * them with the password transformation.
 */
package com.privavan.wificamera;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final AddNetworkActivity activity;

    PasswordVisibilityListener(AddNetworkActivity owner) {
        activity = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Each state uses the shared instance from getInstance, so no new object is made per
            // toggle.
            activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
