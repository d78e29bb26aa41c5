/*
 * Adds multi-touch pointer tracking to the base drag detection. onTouchEvent keeps the id of the
 * finger being followed and recomputes its index on every event. getActiveX and getActiveY then
 * read coordinates at that index for the base class.
 */
package com.ralrimex.android.common.view.photoimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class EclairGestureDetector extends CupcakeGestureDetector {
	
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerIndex = 0;

	public EclairGestureDetector(Context context) {
		super(context);
	}
	
	@Override
	float getActiveX(MotionEvent ev) {
		try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
            activePointerId = event.getPointerId(0);
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
            final int pointerIndex = MotionActions.getActionIndex(event.getAction());
            final int pointerId = event.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                // When the followed finger lifts, the other of the first two pointers takes over
                // and the last touch point moves to it, so the next drag delta does not jump.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = event.getPointerId(newPointerIndex);
                lastTouchX = event.getX(newPointerIndex);
                lastTouchY = event.getY(newPointerIndex);
            }
            break;
		}
		// With no active pointer, id 0 is looked up.
		activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
		return super.onTouchEvent(event);
	}
}
