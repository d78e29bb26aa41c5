/*
 * Builds a CommonDialog whose custom view is an EditTextEx padded by dimension resources. It shows
 * ok and cancel buttons (mode 4), and the soft keyboard stays visible while the window resizes.
 * The positive button forwards to the EditCallback; show focuses the field and dismiss empties it.
 */
package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.edittext.EditTextEx;

/**
 * Description: Edit Dialog
 *
 */
public class EditDialog extends CommonDialog {
	private EditTextEx editText;
	private EditCallback callback2;
	private int paddingLeft2;
	private int paddingRight2;
	private int paddingTop2;
	private int paddingBottom2;
	
	public EditDialog(Context context) {
		super(context);
		//padding
		readPaddings(context);
		//set edit 
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editText = (EditTextEx) inflate.inflate(R.layout.layout_edit_dialog, null);
	    //Set the paddings, and set buttons visibles
		setButtonMode(4);
		setCustomView(editText, 
				      paddingLeft2, paddingTop2, paddingRight2, paddingBottom2, 
				      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//Set OnclickListener
		setCallback(new EditCallback());
		
		this.setCallback(new ButtonCallback() {
			public void onPositiveClick(View button) {
				// callback2 is never null here: the constructor stores one, and setCallback
				// replaces null with a default.
				callback2.onClick(button);
			}
		});
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	private void readPaddings(Context context) {
		paddingLeft2 = context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_edittext_padding_left);
		paddingRight2 = context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_edittext_padding_right);
		paddingTop2 = context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_edittext_padding_top);
		paddingBottom2 = context.getResources().getDimensionPixelSize(R.dimen.edit_dialog_edittext_padding_bottom);
	}
	
	@Override
	public void show() {
		super.show();
		editText.requestFocus();
	}
	
	@Override
	public void dismiss() {
		// The text is cleared even when AlertDialog.dismiss returns early for a finishing
		// Activity.
		editText.setText(null);
		super.dismiss();
	}
	/*
	 * callback may be null.
	 */
	public void setCallback(EditCallback callback2) {
		this.callback2 = callback2;
		if (this.callback2 == null) {
			this.callback2 = new EditCallback();
		}
	}
	public static class EditCallback {
		//callback when the positive button clicked
		public void onClick(View button) {} 
	}
}
