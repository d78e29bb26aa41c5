/*
 * Applies the shared checkbox drawable as the check mark right after construction; only a
 * code-only constructor is provided.
 */
package com.ralrimex.android.view;

import android.content.Context;

import com.ralrimex.android.common.R;

public class CooldroidCheckedTextView extends CheckedTextView {
	
	public CooldroidCheckedTextView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		this.setCheckMarkResource(R.drawable.common_checkbox);
	}

}
