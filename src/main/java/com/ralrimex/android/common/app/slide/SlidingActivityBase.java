package com.ralrimex.android.common.app.slide;

import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.common.view.slide.SlidingMenu;

/**
 * ActivityBase用于实现SlidingMenu
 *
 */
public interface SlidingActivityBase {

	/** Sets the view shown behind the content, from a layout resource. */
	public void setBehindContentView(int layoutResID);
	
	/**
	 * Sets the view shown behind the content, using the given layout parameters.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(View view);
	
	public SlidingMenu getSlidingMenu();

	/** Toggles of sliding menu attached to activity. */
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	/**
	 * Shows the secondary menu rather than the main one.
	 */
	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);



}
