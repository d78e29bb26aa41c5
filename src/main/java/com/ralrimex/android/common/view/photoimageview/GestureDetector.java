package com.ralrimex.android.common.view.photoimageview;

import android.view.MotionEvent;

/**
 * A general gesture detector interface for the common touch-screen gestures
 * (drag, fling and scale), reported to an {@link OnGestureListener}.
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	/**
	 * True while a scale gesture is in progress.
	 */
	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
