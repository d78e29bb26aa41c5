/*
 * Staggers a run of a ViewGroup's children sideways, shifting each row by an amount tied to its
 * index as a progress value changes. setup, or animate and animateWithOffset (which cover every
 * child), must collect the views first. applyTranslation then runs once per frame, and reset puts
 * the views back at translationX 0.
 */
package com.ralrimex.android.common.view.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.common.R;

import java.util.ArrayList;

public class LadderAnimationWrapper {

	private int defaultRowOffset;

	private int startIndex;
	private int endIndex;
	private int countFactor;
	private int offset; // pixels

	private ViewGroup parent;
	private ArrayList<View> views;

	public LadderAnimationWrapper(Context context) {
		this.defaultRowOffset = context.getResources().getDimensionPixelOffset(R.dimen.animation_ladder_default_row_offset);
		views = new ArrayList<View>();
	}
	
	/**
	 * Same as calling animateWithOffset(parent, defaultRowOffset)
	 * @see #animateWithOffset(ViewGroup, int)
	 */
	public void animate(ViewGroup parent) {
		animateWithOffset(parent, defaultRowOffset);
	}

	public void animateWithOffset(ViewGroup parent, int rowOffset) {
		setup(parent, 0, parent.getChildCount() - 1, rowOffset, parent.getChildCount());
	}
	
	public void setup(ViewGroup parent, int startIndex, int endIndex, int rowOffset, int childCount) {
		if (startIndex < 0
				|| endIndex > parent.getChildCount() - 1) {
			throw new IndexOutOfBoundsException();
		}
		
		if (childCount < (endIndex - startIndex + 1)) {
			throw new IllegalArgumentException("need countFactor >= endIndex - startIndex + 1");
		}
		
		// Views are collected again only when the parent or the range changes, and the old ones
		// are first set back to 0 so none stays shifted. Null children are skipped.
		if (this.parent != parent
				|| this.startIndex != startIndex
				|| this.endIndex != endIndex) {
			
			// reset translationX
			for (int i = 0, size = views.size(); i < size; i++) {
				views.get(i).setTranslationX(0);
			}
			views.clear();
			
			this.parent = parent;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			
			View c;
			for (int i = this.startIndex; i <= this.endIndex; i++) {
				c = this.parent.getChildAt(i);
				if (c != null) {
					views.add(c);
				}
			}
		}

		this.offset = rowOffset;
		this.countFactor = childCount;
	}
	
	public void reset() {
		if (parent != null) {
			// reset translationX
			for (int i = 0, size = views.size(); i < size; i++) {
				views.get(i).setTranslationX(0);
			}
			views.clear();
			parent = null;
		}
	}
	
	public void applyTranslation(float t, boolean mode) {
		// A t of 0 is treated as 1. With mode false and a positive offset, every row then sits at
		// 0, because each index is below countFactor.
		if (t == 0.0f) {
			t = 1.0f;
		}
		if (mode) t = 1.0f - t;
		// Cubic easing. With countFactor 5, offset 10 and t 0.5 in mode false, tx is 0.625, so
		// rows 0, 1 and 2 get 0, 3.75 and 13.75 px.
		float tx = (float) (countFactor * Math.pow(t, 3));
		
		for (int i = 0, size = views.size(); i < size; i++) {
			View c = views.get(i);
			float tmp = (i - tx) * offset;
			if (mode) {
				tmp = -tmp;
				c.setTranslationX(tmp < 0 ? tmp : 0);
			} else {
				c.setTranslationX(tmp > 0 ? tmp : 0);
			}
		}
	}

}
