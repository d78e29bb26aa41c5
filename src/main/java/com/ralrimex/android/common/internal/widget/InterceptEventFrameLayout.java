/*
 * Frame layout whose touch handling runs FrameLayout's own onTouchEvent and then reports the event
 * as consumed while intercepting is true. Every constructor sets intercepting to true.
 */
package com.ralrimex.android.common.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptEventFrameLayout extends FrameLayout {

    private boolean intercepting;

    public InterceptEventFrameLayout(Context context) {
        super(context);
        intercepting = true;
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        intercepting = true;
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        intercepting = true;
    }

    /**
     * Returning true keeps the touch from passing up to parent views and, for a down event, makes
     * this view receive the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercepting) {
            super.onTouchEvent(event);
            return true;
        }
        else {
            super.onTouchEvent(event);
            return false;
        }
    }
}
