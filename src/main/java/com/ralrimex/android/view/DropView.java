package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

/**
 * Base of the drop-list buttons: a container whose content comes from the subclass, an optional
 * arrow drawn over it (pressed or normal), and a drop-down list shown below it.
 */
public class DropView extends LinearLayout {

	protected Drawable normalArrowDrawable;
	protected Drawable pressedArrowDrawable;
	protected Drawable dropDownBackground;
	protected Drawable dropDownSelector;
	/** Distance of the arrow from the edge named by arrowGravity. */
	protected int arrowOffset;
	protected int arrowGravity = Gravity.RIGHT;
	protected int horizontalOffset;
	protected int verticalOffset;

	/** The drop-down; its owner fills it with an adapter. */
	protected final ListPopupWindow popup;

	private int dropDownWidth = LayoutParams.WRAP_CONTENT;
	private int dropDownMinWidth;
	private int popupOffsetX;
	/** 0 means the drop-down width applies. */
	private int popupWidth;

	public DropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
	}

	/** Width of the content (the first child), e.g. WRAP_CONTENT. */
	public void setButtonWidth(int width) {
		View button = getChildAt(0);
		if (button != null) {
			LayoutParams params = (LayoutParams) button.getLayoutParams();
			params.width = width;
			button.setLayoutParams(params);
		}
	}

	public void setDropDownWidth(int width) {
		dropDownWidth = width;
	}

	public void setDropDownMinWidth(int minWidth) {
		dropDownMinWidth = minWidth;
	}

	/** Added to horizontalOffset for the next show. */
	public void setPopupOffsetX(int offsetX) {
		popupOffsetX = offsetX;
	}

	public void setPopupWidth(int width) {
		popupWidth = width;
	}

	/**
	 * In multi-window mode the window may be narrower than the popup asked for, so the width is
	 * cut to the visible frame.
	 */
	public void adjustForMultiWindow() {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		if (popupWidth > frame.width()) {
			popupWidth = frame.width();
		}
	}

	public void showPopup() {
		showDropDown();
	}

	/**
	 * WRAP_CONTENT takes this view's width, at least the minimum width.
	 */
	public void showDropDown() {
		int width = popupWidth > 0 ? popupWidth : dropDownWidth;
		if (width == LayoutParams.WRAP_CONTENT) {
			width = Math.max(getWidth(), dropDownMinWidth);
		}
		popup.setWidth(width);
		popup.setHorizontalOffset(horizontalOffset + popupOffsetX);
		popup.setVerticalOffset(verticalOffset);
		if (dropDownBackground != null) {
			popup.setBackgroundDrawable(dropDownBackground);
		}
		if (dropDownSelector != null) {
			popup.setListSelector(dropDownSelector);
		}
		popup.show();
	}

	public void dismissDropDown() {
		popup.dismiss();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/** The arrow is drawn over the content, vertically centred. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable arrow = isPressed() && pressedArrowDrawable != null ? pressedArrowDrawable : normalArrowDrawable;
		if (arrow != null) {
			int w = arrow.getIntrinsicWidth();
			int h = arrow.getIntrinsicHeight();
			int left = arrowGravity == Gravity.LEFT ? arrowOffset : getWidth() - arrowOffset - w;
			int top = (getHeight() - h) / 2;
			arrow.setBounds(left, top, left + w, top + h);
			arrow.draw(canvas);
		}
	}
}
