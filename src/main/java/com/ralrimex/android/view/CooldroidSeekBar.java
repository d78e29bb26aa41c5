/*
 * Gives the seek bar a rounded, bitmap-tiled progress drawable and the shared thumb, both set by
 * initStyle during construction. createStyledDrawable recursively rebuilds layer lists and state
 * lists and turns each bitmap into a rounded shape painted with it. It also wraps layers with the
 * progress or secondaryProgress id in left-anchored clips, so the level reveals them from the
 * left.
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
import android.widget.SeekBar;

import com.ralrimex.android.common.R;

public class CooldroidSeekBar extends SeekBar {

	Bitmap progressBitmap;
	
	public CooldroidSeekBar(Context context) {
		this(context, null);
	}

	public CooldroidSeekBar(Context context, AttributeSet attrs) {
		// Uses the platform seek bar style as the default, so the theme's seek bar attributes
		// apply before initStyle replaces the drawables.
		this(context, attrs, android.R.attr.seekBarStyle);
	}
	
	public CooldroidSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle();
	}
	
	private void initStyle(){
		Drawable progressStyle = mContext.getResources().getDrawable(R.drawable.common_background_seekbar_style);
		if(progressStyle != null){
			setProgressDrawable(createStyledDrawable(progressStyle, false));
		}
		// The thumb is set after the progress drawable; both override whatever the style supplied.
		setThumb(mContext.getResources().getDrawable(R.drawable.common_seekbar_thumb));
	}
	
	protected Drawable createStyledDrawable(Drawable d, boolean clip) {
		if (d instanceof LayerDrawable) {
			LayerDrawable res = (LayerDrawable) d;
			int n = res.getNumberOfLayers();
			Drawable[] newDrawable = new Drawable[n];
			for (int i = 0; i < n; i++) {
				int id = res.getId(i);
				Drawable layerdrawable = res.getDrawable(i);
				// The clip flag comes from each layer's id and passes unchanged into nested state
				// lists.
				boolean layerClip = (id == android.R.id.progress) || (id == android.R.id.secondaryProgress);
				Drawable drawable = createStyledDrawable(layerdrawable, layerClip);
				newDrawable[i] = drawable;
			}
			LayerDrawable layDrawable = new LayerDrawable(newDrawable);
			for (int i = 0; i < n; i++) {
				// Ids are restored on the new layers so the seek bar can still find its progress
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
				Drawable drawable = createStyledDrawable(res.getStateDrawable(i), clip);
				newRes.addState(stateSet, drawable);
			}
			return newRes;
		} else if (d instanceof BitmapDrawable) {
			Bitmap resBitmap = ((BitmapDrawable) d).getBitmap();
			// Only the first bitmap encountered is kept in progressBitmap.
			if (progressBitmap == null) {
				progressBitmap = resBitmap;
			}
			ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());

			BitmapShader bitmapShader = new BitmapShader(resBitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(bitmapShader);
			return clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT,
					ClipDrawable.HORIZONTAL) : shapeDrawable;
		}
		// Any other drawable type passes through unchanged.
		return d;
	}
	
	Shape createRoundRectShape() {
		// One x and one y radius of 5 for each of the four corners.
		float[] outer = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		return new RoundRectShape(outer, null, null);
	}

}
