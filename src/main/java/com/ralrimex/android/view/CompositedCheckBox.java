/*
 * A CheckBox whose three constructors each call applyCheckBoxStyle after super, so the common
 * checkbox background and button drawables replace whatever the style attributes supplied.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.ralrimex.android.common.R;

public class CompositedCheckBox extends CheckBox {

	public CompositedCheckBox(Context context, AttributeSet attrs, int def) {
		super(context, attrs, def);
		applyCheckBoxStyle();
	}

	public CompositedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCheckBoxStyle();
	}

	public CompositedCheckBox(Context context) {
		super(context);
		applyCheckBoxStyle();
	}

	/**
	 * Runs after super construction, so these resources take precedence over attribute values.
	 */
	private void applyCheckBoxStyle(){
		setBackgroundResource(R.drawable.common_checkbox_background);
		setButtonDrawable(R.drawable.common_checkbox);
	}
}
