/*
 * Replaces the progress bar's drawable with a rounded, bitmap-tiled copy of the shared progress
 * style, built once by initStyle at construction. createStyledDrawable walks the drawable tree
 * recursively: layer lists and state lists are rebuilt with converted children, and each bitmap
 * becomes a rounded shape painted with that bitmap. Layers with the progress or secondaryProgress
 * id are wrapped in left-anchored clips, so the bar's level reveals them from the left.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class CooldroidProgressBar extends ProgressBar {

	/**
	 * Holds the first bitmap met during conversion; later bitmaps do not replace it.
	 */
	Bitmap progressBitmap;

	private int paddingPx;
	
	public CooldroidProgressBar(Context context) {
		this(context, null);
	}

	public CooldroidProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CooldroidProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle();
	}

	private void initStyle() {
		Drawable progressStyle = mContext.getResources().getDrawable(R.drawable.common_background_progress_style);
		if (progressStyle != null) {
			setProgressDrawable(createStyledDrawable(progressStyle, false));
		}
		// Padding comes from an integer resource and is applied to the left and right only.
		paddingPx = ThemeResources.getIntegerResource(R.integer.cooldroid_progressbar_default_padding, mContext);
		setSecondaryProgress(0);
		setPadding(paddingPx, 0, paddingPx, 0);
	}

	protected Drawable createStyledDrawable(Drawable d, boolean clip) {
		if (d instanceof LayerDrawable) {
			LayerDrawable res = (LayerDrawable) d;
			int n = res.getNumberOfLayers();
			Drawable[] newDrawable = new Drawable[n];
			for (int i = 0; i < n; i++) {
				int id = res.getId(i);
				Drawable layerdrawable = res.getDrawable(i);
				// Clipping is decided per layer from its id and then passed down unchanged through
				// any nested state list.
				boolean layerClip = (id == android.R.id.progress)
						|| (id == android.R.id.secondaryProgress);
				Drawable drawable = createStyledDrawable(layerdrawable, layerClip);
				newDrawable[i] = drawable;
			}

			LayerDrawable layDrawable = new LayerDrawable(newDrawable);
			for (int i = 0; i < n; i++) {
				// The original ids are copied back because the progress bar finds its progress
				// layers by id.
				layDrawable.setId(i, res.getId(i));
			}
			return layDrawable;
		} else if (d instanceof StateListDrawable) {
			StateListDrawable res = (StateListDrawable) d;
			StateListDrawable newRes = new StateListDrawable();
			int n = res.getStateCount();
			for (int i = 0; i < n; i++) {
				int[] stateSet = res.getStateSet(i);
				Drawable drawable = createStyledDrawable(
						res.getStateDrawable(i), clip);
				newRes.addState(stateSet, drawable);
			}
			return newRes;
		} else if (d instanceof BitmapDrawable) {
			Bitmap resBitmap = ((BitmapDrawable) d).getBitmap();
			if (progressBitmap == null) {
				progressBitmap = resBitmap;
			}
			ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());

			// The bitmap repeats horizontally to fill any width, and its edge pixels are stretched
			// vertically.
			BitmapShader bitmapShader = new BitmapShader(resBitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(bitmapShader);
			return clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT,
					ClipDrawable.HORIZONTAL) : shapeDrawable;
		}
		// Any other drawable type is returned as is, without rounding or clipping.
		return d;
	}

	Shape createRoundRectShape() {
		// Eight radii, an x and y pair for each of the four corners, all 5.
		float[] outer = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		return new RoundRectShape(outer, null, null);
	}

}
