package com.ralrimex.headlines.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crop window over the image: the image around the window is dimmed, the window has a
 * border and, unless guidelines is 0, lines that divide it into thirds. The window is kept in the
 * Edge coordinates.
 */
public class CropOverlayView extends View {

	private final Paint borderPaint = new Paint();
	private final Paint guidelinePaint = new Paint();
	private final Paint surroundingPaint = new Paint();

	private Rect bitmapRect = new Rect();

	private int guidelines;
	private boolean fixAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
		guidelinePaint.setStrokeWidth(1);
		guidelinePaint.setColor(Color.WHITE);
		surroundingPaint.setColor(0xB0000000);
	}

	public void setInitialAttributes(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
		this.guidelines = guidelines;
		this.fixAspectRatio = fixAspectRatio;
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
	}

	/** The image's place in this view; a new place resets the window. */
	public void setBitmapRect(Rect bitmapRect) {
		if (!bitmapRect.equals(this.bitmapRect)) {
			this.bitmapRect = bitmapRect;
			reset();
		}
	}

	/**
	 * Puts the window back over the whole image or, with a fixed aspect ratio, over the largest
	 * centred part of the image that has the ratio.
	 */
	public void reset() {
		float width = bitmapRect.width();
		float height = bitmapRect.height();
		if (fixAspectRatio) {
			final float ratio = (float) aspectRatioX / aspectRatioY;
			width = Math.min(width, height * ratio);
			height = AspectRatioUtil.calculateHeight(0, width, ratio);
		}
		Edge.LEFT.setCoordinate(bitmapRect.exactCenterX() - width / 2);
		Edge.RIGHT.setCoordinate(bitmapRect.exactCenterX() + width / 2);
		Edge.TOP.setCoordinate(bitmapRect.exactCenterY() - height / 2);
		Edge.BOTTOM.setCoordinate(bitmapRect.exactCenterY() + height / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float l = Edge.LEFT.getCoordinate();
		final float t = Edge.TOP.getCoordinate();
		final float r = Edge.RIGHT.getCoordinate();
		final float b = Edge.BOTTOM.getCoordinate();
		final Rect img = bitmapRect;
		canvas.drawRect(img.left, img.top, img.right, t, surroundingPaint);
		canvas.drawRect(img.left, b, img.right, img.bottom, surroundingPaint);
		canvas.drawRect(img.left, t, l, b, surroundingPaint);
		canvas.drawRect(r, t, img.right, b, surroundingPaint);
		if (guidelines != 0) {
			final float w3 = (r - l) / 3, h3 = (b - t) / 3;
			canvas.drawLine(l + w3, t, l + w3, b, guidelinePaint);
			canvas.drawLine(r - w3, t, r - w3, b, guidelinePaint);
			canvas.drawLine(l, t + h3, r, t + h3, guidelinePaint);
			canvas.drawLine(l, b - h3, r, b - h3, guidelinePaint);
		}
		canvas.drawRect(l, t, r, b, borderPaint);
	}
}
