package com.ralrimex.android.view.edittext;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Dialog that holds the clipboard panel at the bottom of the screen. With a system window token
 * it is an input method dialog; otherwise it is a panel over the application window whose token
 * setWindowToken gives.
 */
public class ClipboardDialog extends Dialog {

	public ClipboardDialog(Context context, int theme, boolean hasSystemToken) {
		super(context, theme);
		getWindow().setType(hasSystemToken ? WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG
				: WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/** Must be called before show. */
	public void setWindowToken(IBinder token) {
		getWindow().getAttributes().token = token;
	}
}
