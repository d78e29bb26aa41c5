/*
 * Callbacks a gesture detector reports: drag deltas, fling start points and velocities, and scale
 * steps with their focus.
 */
package com.ralrimex.android.common.view.photoimageview;

public interface OnGestureListener {
	void onDrag(float dx, float dy);
	void onFling(float startX, float startY, float velocityX, float velocityY);
	void onScale(float scaleFactor, float focusX, float focusY);
}
