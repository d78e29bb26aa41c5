/*
 * Shows a bitmap in an inflated ImageView under a CropOverlayView and keeps the overlay told where
 * the image lies. onMeasure shrinks the view to the bitmap's aspect ratio within the parent's
 * limits, stores that size and hands the overlay the computed bitmap rectangle. onLayout then
 * writes the stored size into the layout params. Rotation rebuilds the bitmap, resets the overlay
 * through setImageBitmap and adds to a running angle, which is saved in a Bundle and reapplied on
 * restore.
 */
package com.ralrimex.headlines.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrimex.headlines.R;

public class CropImageView extends FrameLayout {
	/**
	 * Shared zero-size rectangle handed to the overlay whenever no bitmap is set.
	 */
	private static final Rect EMPTY_RECT = new Rect();
	private Bitmap bitmap;
	/**
	 * Size chosen in the last measure pass that had a bitmap; onLayout copies it into the layout
	 * params while both values are positive.
	 */
	private int measuredWidth;
	private int measuredHeight;

	private ImageView imageView;
	private CropOverlayView cropOverlay;
	/**
	 * Cumulative clockwise rotation in degrees, kept modulo 360 by rotateImage and persisted
	 * across state saves.
	 */
	private int degreesRotated = 0;

	/**
	 * Instance variables for customizable attributes
	 */
	private int guidelines = 1;
	/**
	 * These defaults reach the overlay once, in initView, and nothing shown here changes them
	 * afterwards.
	 */
	private boolean fixAspectRatio = false;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	/**
	 * Zero means no resource, so initView loads no image at construction.
	 */
	private int imageResourceId = 0;

	public CropImageView(Context ctx) {
		super(ctx);
		initView(ctx);
	}

	@Override
	public Parcelable onSaveInstanceState() {

		// Wraps the superclass state and the rotation in one Bundle; onRestoreInstanceState
		// unpacks the same two keys.
		Bundle bundle = new Bundle();

		Parcelable instanceState = super.onSaveInstanceState();
		bundle.putParcelable("instanceState", instanceState);
		bundle.putInt("DEGREES_ROTATED", degreesRotated);

		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {

		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			// The rotation is replayed only if a bitmap is already set; with none, the saved angle
			// is dropped and degreesRotated keeps its current value.
			if (this.bitmap != null) {
				this.degreesRotated = bundle.getInt("DEGREES_ROTATED");
				// rotateImage adds its argument to degreesRotated, so the saved value is put back
				// afterwards: restoring 90 would otherwise leave 180.
				int tempDegrees = this.degreesRotated;
				this.rotateImage(this.degreesRotated);
				this.degreesRotated = tempDegrees;
			}

			Parcelable instanceState = bundle.getParcelable("instanceState");
			super.onRestoreInstanceState(instanceState);

		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.bitmap != null) {
			// Recomputes where the bitmap sits within the new size so the overlay's bounds follow
			// the view.
			final Rect bitmapRect = ImageRectCalculator.getBitmapRect(this.bitmap, this);
			this.cropOverlay.setBitmapRect(bitmapRect);
		} else {
			this.cropOverlay.setBitmapRect(EMPTY_RECT);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (this.bitmap != null) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// A zero height limit is replaced by the bitmap's own height, so the height ratio is
			// not forced to zero.
			if ( heightSize == 0) {
				heightSize = this.bitmap.getHeight();
			}

			// A ratio stays infinite when that side already fits, and the smaller ratio is the
			// tighter limit. For example, a 2000x1000 bitmap in a 1000x800 limit gives ratios 0.5
			// and 0.8, so the size becomes 1000 by 500.
			double widthRatio = Double.POSITIVE_INFINITY;
			double heightRatio = Double.POSITIVE_INFINITY;
			if (widthSize < this.bitmap.getWidth()) {
				widthRatio = (double) widthSize / (double) this.bitmap.getWidth();
			}
			if (heightSize < this.bitmap.getHeight()) {
				heightRatio = (double) heightSize / (double) this.bitmap.getHeight();
			}

			int desiredWidth;
			int desiredHeight;

			if ( widthRatio != Double.POSITIVE_INFINITY || heightRatio != Double.POSITIVE_INFINITY) {

				if ( widthRatio <= heightRatio ) {
					desiredWidth = widthSize;
					desiredHeight = (int) (this.bitmap.getHeight() * widthRatio);
				} else {
					desiredHeight = heightSize;
					desiredWidth = (int) (this.bitmap.getWidth() * heightRatio);
				}

			} else {
				// Both sides fit, so the bitmap keeps its natural size.
				desiredWidth = this.bitmap.getWidth();
				desiredHeight = this.bitmap.getHeight();
			}

			// The measure modes still decide the final size: EXACTLY overrides the aspect-fitted
			// value.
			int width = resolveSize(widthMode, widthSize, desiredWidth);
			int height = resolveSize(heightMode, heightSize, desiredHeight);

			measuredWidth = width;
			measuredHeight = height;

			final Rect bitmapRect = ImageRectCalculator.computeBitmapRect(
					this.bitmap.getWidth(),
					this.bitmap.getHeight(),
					measuredWidth,
					measuredHeight);
			this.cropOverlay.setBitmapRect(bitmapRect);
			setMeasuredDimension(measuredWidth, measuredHeight);

		} else {

			this.cropOverlay.setBitmapRect(EMPTY_RECT);
			setMeasuredDimension(widthSize, heightSize);

		}
	}

	/** on layout this view resize it as needed **/
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (measuredWidth > 0 && measuredHeight > 0) {
			// Resizes the view itself to the fitted dimensions so the parent lays it out at that
			// size; setLayoutParams also requests a new layout.
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = measuredWidth;
			layoutParams.height = measuredHeight;
			setLayoutParams(layoutParams);
		}
	}

	public void setImageBitmap(Bitmap bitmap) {
		// Replacing the bitmap resets the overlay. The null check covers the call from initView,
		// which runs before cropOverlay is assigned.
		this.bitmap = bitmap;
		this.imageView.setImageBitmap(this.bitmap);
		if (this.cropOverlay != null) {
			this.cropOverlay.reset();
		}
	}

	public void setImageResource(int id) {
		// Id 0 is skipped, which is how the default imageResourceId leaves the view empty.
		if (id != 0) {
			setImageBitmap(BitmapFactory.decodeResource(getResources(),id));
		}
	}

	/**
	 * Rotates image by the specified number of degrees clockwise and keeps
	 * the cumulative rotation modulo 360.
	 *
	 * @param degrees Degrees to rotate the image.
	 */
	public void rotateImage(int degrees) {
		// A bitmap must already be set, since it is dereferenced without a check.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		// Builds a new filtered, rotated bitmap; at 90 or 270 degrees its width and height swap.
		bitmap = Bitmap.createBitmap(
				bitmap,
				0,
				0,
				bitmap.getWidth(),
				bitmap.getHeight(),
				matrix,
				true);

		setImageBitmap(this.bitmap);

		// Java's remainder keeps the sign: 270 followed by 180 gives 450 % 360 = 90, while -90
		// stays -90.
		this.degreesRotated += degrees;
		this.degreesRotated = this.degreesRotated % 360;
	}

	/**
	 * Initializes and setting up widget
	 * @param context The context in which to perform the initialization.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with attachToRoot true, so the returned view is this layout and the lookups
		// below find its children.
		View view = inflater.inflate(R.layout.crop_image_view, this, true);
		imageView = (ImageView) view.findViewById(R.id.ImageView_image);
		setImageResource(imageResourceId);
		cropOverlay = (CropOverlayView) view.findViewById(R.id.CropOverlayView);
		cropOverlay.setInitialAttributes(this.guidelines, this.fixAspectRatio, this.aspectRatioX, this.aspectRatioY);
	}

	/**
	 * Calculates the width or height depending on the measure mode.
	 *
	 * @param mode Specifies the mode of this dimension.
	 * @param size Specifies the size of this dimension.
	 * @param desiredSize The preferred size for the child.
	 * @return The resolved size.
	 */
	private static int resolveSize(int mode, int size, int desiredSize) {
		// Any mode other than the three MeasureSpec modes yields 0.
		int resultSize = 0;
		switch (mode) {
			case MeasureSpec.UNSPECIFIED:
				resultSize = desiredSize;
				break;
			case MeasureSpec.AT_MOST:
				// AT_MOST caps the desired size at the limit, while EXACTLY ignores the desired
				// size entirely.
				resultSize = Math.min(desiredSize, size);
				break;
			case MeasureSpec.EXACTLY:
				resultSize = size;
				break;
		}

		return resultSize;
	}
}
