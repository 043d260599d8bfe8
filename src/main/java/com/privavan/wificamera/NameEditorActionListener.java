/*
 * On the keyboard's Done action, dismisses the dialog and then calls onClickOK. Other actions are
 * ignored, and false is always returned.
 */
package com.privavan.wificamera;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NameEditorActionListener implements TextView.OnEditorActionListener
{
	final NameEditDialog owner;

	NameEditorActionListener(NameEditDialog owner)
	{
		this.owner = owner;
	}

	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			owner.dismiss();
			owner.onClickOK(owner);
		}
		return false;
	}
}
