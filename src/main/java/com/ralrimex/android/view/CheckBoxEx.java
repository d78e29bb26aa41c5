/*
 * An ImageView that paints a checked or unchecked drawable itself, sized to the checked drawable,
 * and redraws only when setChecked actually changes the state.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrimex.android.common.R;

public final class CheckBoxEx extends ImageView {

	/**
	 * Taken from the checked drawable only; the unchecked drawable is drawn with these same
	 * bounds.
	 */
	private int intrinsicWidth;

	private int intrinsicHeight;

	private boolean checked;

	private Drawable checkedDrawable = null;
	private Drawable uncheckedDrawable = null;

	public CheckBoxEx(Context context) {
		super(context);
		initDrawables(context);
	}

	public CheckBoxEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables(context);
	}

	public CheckBoxEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables(context);
	}

	private void initDrawables(Context context) {
		checkedDrawable = context.getResources().getDrawable(R.drawable.btn_check_on);
		uncheckedDrawable = context.getResources().getDrawable(R.drawable.btn_check_off);
		intrinsicWidth = checkedDrawable.getIntrinsicWidth();
		intrinsicHeight = checkedDrawable.getIntrinsicHeight();
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The check drawable is painted before super.onDraw, so any image set on the ImageView is
		// drawn over it.
		if (checked) {
			checkedDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			checkedDrawable.draw(canvas);
		}
		else {
			uncheckedDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			uncheckedDrawable.draw(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * The view is always sized to the check drawable's intrinsic size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent measure specs are ignored, even EXACTLY ones, so layout_width and layout_height
		// do not change the measured size.
		setMeasuredDimension(intrinsicWidth, intrinsicHeight);
	}

	public void setChecked(boolean value) {
		if (checked != value) {
			checked = value;
			invalidate();
		}
	}
}
