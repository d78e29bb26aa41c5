/*
 * A horizontal LinearLayout whose single shared click handler toggles the selected state of
 * whichever button is clicked, independently of the others. init loads the group backgrounds,
 * sizes and text size and builds that handler. The handler finds each button's index in its tag
 * and forwards the click to the matching entry of clickListeners.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;

public class ButtonMultiSelect extends LinearLayout
{
	private Button[] buttons;

	private int buttonCount;

	private int buttonWidth;
	protected int buttonHeight;
	private int selectedIndex;
	private int buttonMinWidth;
	protected float textSize;

	public ButtonMultiSelect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ButtonMultiSelect(Context context)
	{
		this(context, null);
	}

	private View.OnClickListener buttonClickListener;
	private boolean interactive = true;
	protected MultiButtonLayout.SelectMode selectMode = MultiButtonLayout.SelectMode.MULTI_MODE;
	private View.OnClickListener[] clickListeners;
	private Drawable leftBackground = null;
	private Drawable rightBackground = null;
	private Resources resources;
	private int pendingIndex = -1;

	protected void init()
	{
		setOrientation(HORIZONTAL);

		resources = getContext().getResources();
		leftBackground = resources.getDrawable(R.drawable.btngroup_left_btn_background);
		rightBackground = resources.getDrawable(R.drawable.btngroup_right_btn_background);
		buttonWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonMinWidth = getContext().getResources().getDimensionPixelSize(R.dimen.multi_button_min_width);
		buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.multi_button_height);
		// Text size comes from an integer resource and is applied in dip units by
		// setButtonTextSize.
		textSize = resources.getInteger(R.integer.select_btn_font_size);
		selectedIndex = 0;
		buttonClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each button's tag must hold its Integer index; the cast fails for any other tag.
				int index = (Integer)v.getTag();
				v.setSelected(!v.isSelected());
				// The forward happens only when the index is within both the listener array and
				// buttonCount; the selection toggles either way.
				if (clickListeners != null && index < clickListeners.length && index < buttonCount)
				{
					clickListeners[index].onClick(v);
				}
			}
		};
	}

	@Override
	public final void setOrientation(int orientation)
	{
		// The argument is ignored, so a vertical orientation from XML or code still yields a
		// horizontal row.
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public final int getOrientation()
	{
		return LinearLayout.HORIZONTAL;
	}

	public final void setButtonTextSize(float size) 
	{
		// Non-positive sizes and the current size are ignored. Otherwise the value is stored and
		// every existing button is resized at once.
		if (size <= 0 || size == this.textSize) 
		{
			return;
		}
		this.textSize = size;
		if (this.buttons != null && this.buttons.length > 0) 
		{
			for (int i = 0; i < this.buttons.length; ++i)
			{
				this.buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
			}
		}
	}

}
