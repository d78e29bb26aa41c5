/*
 * A search widget that reports its measured height to a listener after every measure pass and
 * reports 0 when hidden with GONE.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrimex.android.view.CooldroidSearch;

public class SearchView extends CooldroidSearch {

	private OnHeightChangeListener heightListener;

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchView(Context context) {
		super(context);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reported after the superclass measure so the height is current; it fires on every pass,
		// even when the height is unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(heightListener != null){
			heightListener.OnHeightChange(getMeasuredHeight());
		}
	}



	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(heightListener != null){
			// Only GONE reports 0; INVISIBLE still takes space, and becoming visible again is
			// reported by the next measure.
			if(visibility == View.GONE){
				heightListener.OnHeightChange(0);
			}
		}
	}



	public interface OnHeightChangeListener{
		void OnHeightChange(int height);
	}
	
}
