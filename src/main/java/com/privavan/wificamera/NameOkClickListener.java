/*
 * OK button handler: dismisses the dialog first, then passes it to onClickOK.
 */
package com.privavan.wificamera;

import android.view.View;

final class NameOkClickListener implements View.OnClickListener
{
	final NameEditDialog owner;

	NameOkClickListener(NameEditDialog owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.dismiss();
		owner.onClickOK(owner);
	}
}
