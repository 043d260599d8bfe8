/*
 * Keeps the activity's password in step with the password box on every edit and asks the activity
 * to refresh its buttons. The other two callbacks do nothing.
 */
package com.privavan.wificamera;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {

    final AddNetworkActivity activity;

    PasswordTextWatcher(AddNetworkActivity owner) {
        activity = owner;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.password = s;
        activity.updateButtons();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
