/*
 * A dialog with one text field holding a name. The old name is preselected, so typing replaces it,
 * and the soft keyboard is asked to show. Pressing OK or the keyboard's Done action dismisses the
 * dialog and then calls onClickOK, where subclasses read the edited text through getName.
 */
package com.privavan.wificamera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * This class implements a dialog, which can be used to edit name.
 */

public abstract class NameEditDialog extends Dialog
{
	private EditText nameEditor;

	/**
	 * This runs after the dialog is dismissed, and getName still returns the text entered.
	 */
	public abstract void onClickOK(NameEditDialog dialog);

	public NameEditDialog(Context context, CharSequence oldName)
	{
		super(context, R.style.SingleSelDlg);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.dialog_change_name, null);
		setContentView(rootView);

		nameEditor = (EditText) rootView.findViewById(R.id.edit_camera_name);
		nameEditor.setText(oldName);
		nameEditor.selectAll();
		nameEditor.setOnEditorActionListener(new NameEditorActionListener(this));

		((Button) rootView.findViewById(R.id.button_ok)).setOnClickListener(new NameOkClickListener(this));
	}

	public final String getName()
	{
		return nameEditor.getText().toString();
	}

}
