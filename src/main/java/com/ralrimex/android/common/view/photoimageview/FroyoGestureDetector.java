/*
 * Layers pinch scaling onto the pointer-tracking drag detector. Every touch event goes to a
 * ScaleGestureDetector first and then to the base class. Each scale step is passed to
 * gestureListener with its focus point.
 */
package com.ralrimex.android.common.view.photoimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class FroyoGestureDetector extends EclairGestureDetector {

	protected final ScaleGestureDetector scaleDetector;

	public FroyoGestureDetector(Context context) {
		super(context);

		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();

				// A NaN or infinite factor is not reported. Returning false lets the detector keep
				// accumulating from the previous span.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) return false;

				gestureListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Intentionally empty
			}
		};

		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	/**
	 * True while a pinch is in progress, so callers can tell scaling apart from dragging.
	 */
	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		return super.onTouchEvent(event);
	}
}
