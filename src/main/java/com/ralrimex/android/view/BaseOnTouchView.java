/*
 * A FrameLayout that starts with a list-item background selector and minimum height, and sets its
 * stateful background's state by hand to show press and focus feedback. The pressed state is set
 * on ACTION_DOWN in onInterceptTouchEvent, so it appears even when a child takes the touch. Both
 * touch paths reset the enabled state on release or cancel. Feedback needs pressEnabled, the view
 * being enabled and a stateful background all at once.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;

public class BaseOnTouchView extends FrameLayout
{
	protected View contentView;

	/**
	 * Zero after setContentView, or the resource id given to setLayoutId.
	 */
	private int layoutId;

	private OnTouchListener touchListener = null;

	protected boolean pressEnabled = false;

	protected boolean focusEnabled = false;

	protected Resources resources;
	/**
	 * Starts false to match the list-item style applied in the constructor, so
	 * setButtonStyle(false) on a new view changes nothing.
	 */
	protected boolean buttonStyleEnabled = false;

	public enum ViewPosition
	{
		FIRST(0), CENTER(1), LAST(2), ONLY(3);

		final int nativeInt;

		private ViewPosition(int ni) {
			nativeInt = ni;
		}
	}

	public BaseOnTouchView(Context context) {
		this(context, null);
	}

	public BaseOnTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultStyle(context);
	}

	private void applyDefaultStyle(Context context) {
		resources = context.getResources();

		setBackgroundDrawable(resources.getDrawable(R.drawable.common_list_item_background_selector));
		setMinimumHeight(resources.getDimensionPixelSize(R.dimen.list_item_min_height));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Drawable drawable = getBackground();

		if (drawable != null && drawable.isStateful() && pressEnabled && isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawable.setState(View.PRESSED_SELECTED_STATE_SET);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				drawable.setState(View.ENABLED_STATE_SET);
				break;
			}
		}
		// Never intercepts, so children still receive every event; this method only watches the
		// stream to update the background.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable drawable = getBackground();
		boolean result;
		// Both branches hand the event to FrameLayout; the stateful check only gates the reset on
		// release or cancel.
		if (drawable != null && drawable.isStateful()) {
			if (pressEnabled && isEnabled()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					drawable.setState(View.ENABLED_STATE_SET);
					break;
				}
			}
			result = super.onTouchEvent(event);
		}
		else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View view) {
		contentView = view;
		layoutId = 0;
		ViewUtils.replaceView(this, contentView);
	}

	public void setLayoutId(int _layoutId) {
		layoutId = _layoutId;
		// Ids of zero or below leave contentView as it was; only a positive id inflates into this
		// view.
		if (layoutId > 0) {
			contentView = ViewUtils.inflateWithContext(getContext(), this, layoutId);
		}
	}

	public final void setPressEnabled(boolean _pressEnabled) {
		pressEnabled = _pressEnabled;
		setClickable(pressEnabled);
	}

	public void setFocusEnabled(boolean _focusEnabled) {
		focusEnabled = _focusEnabled;
		setFocusable(focusEnabled);
		// The listener is installed only when focus is enabled and the view cannot take focus in
		// touch mode. It shows the focused state on gain and the enabled state on loss.
		if (focusEnabled && !isFocusableInTouchMode()) {
			OnFocusChangeListener listener = new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Drawable drawable = getBackground();
					if (drawable != null && drawable.isStateful()) {
						if (hasFocus) {
							drawable.setState(View.ENABLED_FOCUSED_STATE_SET);
						}
						else {
							drawable.setState(View.ENABLED_STATE_SET);
						}
					}
				}
			};
			setOnFocusChangeListener(listener);
		}
	}

	public void setButtonStyle(boolean buttonStyle) {
		// Acts only on an actual change, swapping both the background selector and the minimum
		// height between the button and list-item resources.
		if (buttonStyleEnabled != buttonStyle) {
			buttonStyleEnabled = buttonStyle;
			if (buttonStyleEnabled) {
				setBackgroundDrawable(resources.getDrawable(R.drawable.common_general_button_selector));
				setMinimumHeight(resources.getDimensionPixelSize(R.dimen.edittext_min_height));
			}
			else {
				setBackgroundDrawable(resources.getDrawable(R.drawable.common_list_item_background_selector));
				setMinimumHeight(resources.getDimensionPixelSize(R.dimen.list_item_min_height));
			}
		}
	}
}
