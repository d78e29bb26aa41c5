/*
 * Shows the common progress layout in a dialog with a transparent window background. The message
 * view is filled and shown only if message is non-null at onCreate, which also applies
 * cancelability (false by default).
 */
package com.ralrimex.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * @Description: Progress dialog with an optional message.
 *
 */
public class CooldroidProgressDialog extends Dialog {
	private TextView messageView;
	private String message;
	private IBackListener backListener;
	private boolean cancelable = false;

	public CooldroidProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		setContentView(R.layout.common_progress_dialog);
		
		//Message
		messageView = (TextView) findViewById(R.id.common_progress_message);
		if (message != null) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		
		setCancelable(cancelable);
	}
	
	/**
	 * Back runs Dialog's own handling, then the listener, then dismiss, so Back closes the dialog
	 * even when it is not cancelable.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (backListener != null) {
			backListener.onBackClick();
		}
		dismiss();
	}

	public interface IBackListener {
		void onBackClick();
	}
}
