/*
 * A FrameLayout that keeps the menu view at index 0, under the content view, and opens the menu by
 * animating the content's translationX. openSide holds the target side: 1 right, -1 left, 0
 * closed. showMenu picks the side from mode, and showSecondaryMenu always uses -1. onSizeChanged
 * reapplies the offset once the real width is known.
 */
package com.ralrimex.android.common.view.slide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;

/**
 * 侧滑菜单：菜单视图铺在下层，内容视图盖在上层；打开菜单时内容视图滑向一侧，露出下面的菜单
 *
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左侧，内容向右滑开 */
	public static final int LEFT = 0;

	/** 菜单在右侧，内容向左滑开 */
	public static final int RIGHT = 1;

	private int mode;

	/** 菜单打开时内容视图仍露出的宽度 */
	private int behindOffset;

	/** 菜单宽度，大于0时优先于behindOffset */
	private int behindWidth;

	private View menuView;

	private View contentView;

	/** 内容视图滑开的方向：0 未滑开，1 向右，-1 向左 */
	private int openSide = 0;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The defaults of LEFT, 0 and 0 make the content slide by the full view width.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
		behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		behindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, 0);
		a.recycle();
	}

	/** 设置下层的菜单视图 */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = view;
		// Index 0 keeps the menu drawn beneath the content, whichever of the two was set first.
		addView(view, 0, params);
	}

	/** 设置上层的内容视图，保留它原有的布局参数 */
	public void setContent(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(view);
	}

	public boolean isMenuShowing() {
		return openSide != 0;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		slideTo(mode == RIGHT ? -1 : 1);
	}

	/** 露出右侧菜单 */
	public void showSecondaryMenu() {
		slideTo(-1);
	}

	public void showContent() {
		slideTo(0);
	}

	/**
	 * If behindWidth is 600, the content slides 600. If it is 0, a width of 1080 and behindOffset
	 * of 120 give 960.
	 */
	private int getSlideDistance() {
		return behindWidth > 0 ? behindWidth : getWidth() - behindOffset;
	}

	private void slideTo(int side) {
		// Set before the animation, so isMenuShowing reports the target at once, even without a
		// content view.
		openSide = side;
		if (contentView != null) {
			contentView.animate().translationX(side * getSlideDistance());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 布局前打开的菜单在此按实际宽度重新定位
		if (contentView != null) {
			// Before the first layout getWidth() is 0, so slideTo's distance was 0 - behindOffset.
			// Here the offset is set again, without animation, from the real width, e.g. 1 * (1080
			// - 120).
			contentView.setTranslationX(openSide * getSlideDistance());
		}
	}
}
