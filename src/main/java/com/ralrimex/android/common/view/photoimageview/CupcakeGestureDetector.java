/*
 * Turns one pointer's touch stream into drag and fling calls on gestureListener. A down starts a
 * VelocityTracker and records the point, moves become drags once past the touch slop, and an up
 * turns a fast enough release into a fling before falling through to cancel, which recycles the
 * tracker. getActiveX and getActiveY pick the coordinates and can be overridden.
 */
package com.ralrimex.android.common.view.photoimageview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single-pointer drag and fling detection; subclasses pick the pointer and add scaling.
 */
public class CupcakeGestureDetector implements GestureDetector {

	/**
	 * Called without a null check on every drag and fling, so it must be set before the first
	 * gesture.
	 */
	protected OnGestureListener gestureListener;

	/**
	 * Origin of the next delta. It moves only when a drag is reported, so before the slop is
	 * crossed the deltas still measure from the down point.
	 */
	float lastTouchX;
	float lastTouchY;

	private final float touchSlop;
	private final float minimumVelocity;

	private VelocityTracker velocityTracker;
	private boolean dragging;

	public CupcakeGestureDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.gestureListener = listener;
	}

	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			lastTouchX = getActiveX(ev);
			lastTouchY = getActiveY(ev);
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE: {
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			// With a touch slop of 8, a pointer 3 px then 6 px from the down point gives no drag;
			// at 10 px a drag of dx 10 is reported.
			final float dx = x - lastTouchX, dy = y - lastTouchY;
			if (!dragging) {
				// A drag starts once the pointer has moved past the touch slop.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				gestureListener.onDrag(dx, dy);
				lastTouchX = x;
				lastTouchY = y;
				// A move without a preceding down finds no tracker and records no velocity.
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				lastTouchX = getActiveX(ev);
				lastTouchY = getActiveY(ev);
				velocityTracker.addMovement(ev);
				// 1000 gives pixels per second, the unit of the scaled minimum fling velocity.
				velocityTracker.computeCurrentVelocity(1000);
				final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
				// The faster axis decides. With vX 40, vY -900 and a minimum of 50, a fling is
				// sent.
				if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
					gestureListener.onFling(lastTouchX, lastTouchY, vX, vY);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both end the gesture here, releasing the tracker obtained at the down.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return true;
	}
}
