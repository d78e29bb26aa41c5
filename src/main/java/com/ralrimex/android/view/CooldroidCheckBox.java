/*
 * Wraps a CompositedCheckBox taken from an inflated layout in a pressable touch view, and toggles
 * it whenever a click reaches the wrapper.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrimex.android.common.R;

public class CooldroidCheckBox extends BaseOnTouchView {

	CompositedCheckBox checkBox;

	public CooldroidCheckBox(Context context) {
		this(context, null);
	}

	public CooldroidCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// The layout must be set before getContentView is called, and its root is cast to
		// CompositedCheckBox.
		this.setLayoutId(R.layout.common_layout_check_box);
		checkBox = (CompositedCheckBox) getContentView();
		this.setPressEnabled(true);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.toggle();
			}
		});
	}
}
