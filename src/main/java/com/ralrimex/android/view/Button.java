/*
 * A platform Button styled in each constructor with the shared general-button text color list and
 * background selector.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.ralrimex.android.common.R;

public class Button extends android.widget.Button
{
	protected Resources resources;

	public Button(Context context)
	{
		super(context);
		applyStyle(context);
	}

	public Button(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyStyle(context);
	}

	public Button(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyStyle(context);
	}

	private void applyStyle(Context context)
	{
		// This runs after the superclass constructor, so text color and background given in layout
		// attributes are overwritten.
		resources = context.getResources();
		setTextColor(resources.getColorStateList(R.color.general_button_text_color));
		setBackgroundDrawable(resources.getDrawable(R.drawable.common_general_button_selector));
	}
}
