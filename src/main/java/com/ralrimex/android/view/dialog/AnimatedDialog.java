/*
 * Builds a ProgressDialog with a fixed numeric theme id and the common icon; its setTitle and
 * setMessage overrides only call the superclass.
 */
package com.ralrimex.android.view.dialog;

import android.content.Context;

import com.ralrimex.android.common.R;

public class AnimatedDialog extends ProgressDialog {
	
	private Context context;
	//the call back of click event 
	private CommonDialog.ButtonCallback callback = null;
	private int[][] sizes= new int[3][2];
	public AnimatedDialog(Context context) {
		 super(context, 16974610);
		 this.context = context;
		 this.setIcon(R.drawable.common_image_icon_normal);
	 }
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}
	
}
