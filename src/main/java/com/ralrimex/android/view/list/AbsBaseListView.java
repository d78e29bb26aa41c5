/*
 * Provides a ListView base that keeps the creating Context and its Resources for subclasses and
 * applies one shared look while constructing: the library divider drawable, footer dividers on, no
 * vertical fading edge, fading scrollbars, the selector drawn beneath items and the scrolling
 * cache off.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralrimex.android.common.R;

public abstract class AbsBaseListView extends ListView {
	protected final Context context;
	protected final Resources resources;
	
	public AbsBaseListView(Context context) {
		this(context, null);
	}

	public AbsBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.resources = context.getResources();
		
		applyDefaultStyle();
	}

	public AbsBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		this.resources = context.getResources();
		
		applyDefaultStyle();
	}
	
	/**
	 * Runs from every constructor, so an override executes before any subclass field initializers
	 * and must not rely on them.
	 */
	protected void applyDefaultStyle() {
		setDivider(getResources().getDrawable(R.drawable.common_background_list_devider));
		setFooterDividersEnabled(true);
		setVerticalFadingEdgeEnabled(false);
		setScrollbarFadingEnabled(true);
		setDrawSelectorOnTop(false);
		setScrollingCacheEnabled(false);
	}
	
}
