package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for GIF pictures; the picture is shown as a still image.
 */
public class GIFView extends ImageView {

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
