/*
 * A TextView whose focus query can be forced to report true, so TextView code that checks
 * isFocused behaves as if the view had focus.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MarqueeControllableTextView extends TextView {

	public MarqueeControllableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeControllableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeControllableTextView(Context context) {
		super(context);
	}

	/**
	 * 强制focus属性
	 */
	private boolean forceFocused; 
	/**
	 * 重载原生方法，forceFocused为真时视为已获得焦点，以便跑马灯滚动
	 * @see android.widget.TextView#isFocused()
	 */
	@ViewDebug.ExportedProperty(category = "focus")  
    @Override  
    public boolean isFocused() {  
		// When the flag is false the real focus state is returned unchanged.
		return forceFocused ? forceFocused : super.isFocused();  
    }  
	  
    /**
     * 强制focus属性
     * @param forceFocused
     */
    public void setForceFocused(boolean forceFocused) {  
    	// The flag is read on each isFocused call; setting it does not itself redraw or relayout
    	// the view.
    	this.forceFocused = forceFocused;  
    }  
}
