package com.ralrimex.android.common.view.photoimageview;

import android.view.MotionEvent;

/**
 * Helpers for MotionEvent action codes.
 */
public class MotionActions {

	/** The pointer index packed into a pointer-down or pointer-up action. */
	public static int getActionIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
