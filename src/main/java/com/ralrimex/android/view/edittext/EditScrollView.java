/*
 * Wraps the framework ScrollView so that user touch can be cut off by one flag while scrolling
 * from code keeps working. With the flag cleared, both touch entry points return false without
 * calling the superclass. Two public methods open the protected overScrollBy and onScrollChanged
 * to callers outside the view.
 */
package com.ralrimex.android.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView around an edit view. Touch scrolling can be switched off, and FastScroller drives
 * the scroll through performOverScroll and notifyScrollChanged.
 */
public class EditScrollView extends ScrollView {

	/**
	 * Starts true, so a new view scrolls by touch like a plain ScrollView.
	 */
	private boolean scrollEnabled = true;

	public EditScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits: with scrolling off, the superclass never sees the event, so
		// children's touches are not intercepted.
		return scrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here declines the event, so no drag is tracked.
		return scrollEnabled && super.onTouchEvent(ev);
	}

	/** Same parameters as View.overScrollBy. */
	public boolean performOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Opens the protected View.overScrollBy; its result is true when the scroll was clamped at
		// an over-scroll edge.
		return overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	public void notifyScrollChanged(int l, int t, int oldl, int oldt) {
		onScrollChanged(l, t, oldl, oldt);
	}
}
