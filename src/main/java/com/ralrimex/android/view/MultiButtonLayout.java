package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;

/**
 * A row of buttons built from string ids. In single mode one button is selected at a time; in
 * multi mode each click toggles its button. The first and last buttons take their own
 * backgrounds, inner buttons the centre ones.
 */
public class MultiButtonLayout extends LinearLayout
{
	public enum SelectMode
	{
		SINGLE_MODE, MULTI_MODE
	}

	/** Text ids, click listeners and the selected index, applied by setButtonConfig. */
	public static class ButtonConfig
	{
		int[] textIds;
		View.OnClickListener[] clickListeners;
		int selectedIndex;

		public void setTextIds(int[] textIds)
		{
			this.textIds = textIds;
		}

		public void setClickListeners(View.OnClickListener[] clickListeners)
		{
			this.clickListeners = clickListeners;
		}

		public void setSelectedIndex(int selectedIndex)
		{
			this.selectedIndex = selectedIndex;
		}
	}

	/** Text ids and the selected index, applied by setButtonData. */
	public static class ButtonData
	{
		int[] data;
		int selection;

		public void setData(int[] data)
		{
			this.data = data;
		}

		public void setSelection(int selection)
		{
			this.selection = selection;
		}
	}

	protected SelectMode selectMode = SelectMode.MULTI_MODE;
	protected int buttonHeight;
	protected Drawable firstSelectedBackground;
	protected Drawable lastSelectedBackground;
	protected Drawable firstUnselectedBackground;
	protected Drawable lastUnselectedBackground;

	private int itemWidth = LayoutParams.WRAP_CONTENT;
	private int buttonMinWidth;
	private float textSize;
	private int selectedIndex = -1;
	private View.OnClickListener[] clickListeners;

	/**
	 * Buttons carry their index as the tag. The selection changes first, then the listener for that
	 * index, if any, runs.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int index = (Integer) v.getTag();
			if (selectMode == SelectMode.SINGLE_MODE)
			{
				setSelectedIndex(index);
			}
			else
			{
				v.setSelected(!v.isSelected());
				selectedIndex = index;
				updateBackgrounds();
			}
			if (clickListeners != null && index < clickListeners.length && clickListeners[index] != null)
			{
				clickListeners[index].onClick(v);
			}
		}
	};

	public MultiButtonLayout(Context context)
	{
		this(context, null);
	}

	public MultiButtonLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		buttonMinWidth = getResources().getDimensionPixelSize(R.dimen.multi_button_min_width);
		// Read as a plain integer and applied in dip.
		textSize = getResources().getInteger(R.integer.select_btn_font_size);
		initStyle();
	}

	/** Loads the button height and backgrounds; subclasses replace them after calling super. */
	protected void initStyle()
	{
		buttonHeight = getResources().getDimensionPixelSize(R.dimen.multi_button_height);
		firstSelectedBackground = loadBackground(R.drawable.common_background_select_left_btn_selected);
		firstUnselectedBackground = loadBackground(R.drawable.btngroup_left_btn_background);
		lastSelectedBackground = loadBackground(R.drawable.common_background_select_right_btn_selected);
		lastUnselectedBackground = loadBackground(R.drawable.btngroup_right_btn_background);
	}

	protected Drawable loadBackground(int resId)
	{
		return getResources().getDrawable(resId);
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
		updateBackgrounds();
	}

	public int getButtonCount()
	{
		return getChildCount();
	}

	/**
	 * Ignores non-positive or unchanged sizes.
	 */
	public void setButtonTextSize(float size)
	{
		if (size <= 0 || size == textSize)
		{
			return;
		}
		textSize = size;
		for (int i = 0; i < getChildCount(); i++)
		{
			((Button) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	/** Width of every button, also of those built later. */
	public void setItemWidth(int width)
	{
		itemWidth = width;
		for (int i = 0; i < getChildCount(); i++)
		{
			View button = getChildAt(i);
			button.getLayoutParams().width = width;
			button.requestLayout();
		}
	}

	public void setButtonConfig(ButtonConfig config)
	{
		clickListeners = config.clickListeners;
		buildButtons(config.textIds, config.selectedIndex);
	}

	public void setButtonData(ButtonData data)
	{
		buildButtons(data.data, data.selection);
	}

	private void buildButtons(int[] textIds, int selection)
	{
		removeAllViews();
		int count = textIds == null ? 0 : textIds.length;
		for (int i = 0; i < count; i++)
		{
			Button button = new Button(getContext());
			button.setText(textIds[i]);
			button.setTag(i);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			button.setTextColor(getResources().getColorStateList(R.color.btngroup_btn_text_color));
			button.setMinWidth(buttonMinWidth);
			button.setOnClickListener(buttonClickListener);
			// In multi mode the given index starts out selected.
			button.setSelected(selectMode == SelectMode.MULTI_MODE && i == selection);
			addView(button, new LayoutParams(itemWidth, buttonHeight));
		}
		setSelectedIndex(selection);
	}

	private void updateBackgrounds()
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View button = getChildAt(i);
			boolean selected = selectMode == SelectMode.SINGLE_MODE ? i == selectedIndex : button.isSelected();
			button.setSelected(selected);
			if (i == 0)
			{
				button.setBackground(selected ? firstSelectedBackground : firstUnselectedBackground);
			}
			else if (i == count - 1)
			{
				button.setBackground(selected ? lastSelectedBackground : lastUnselectedBackground);
			}
			else
			{
				button.setBackgroundResource(selected ? R.drawable.common_background_select_center_btn_selected
						: R.drawable.btngroup_center_btn_background);
			}
		}
	}
}
