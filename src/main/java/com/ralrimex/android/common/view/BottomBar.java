package com.ralrimex.android.common.view;

import android.view.Menu;
import android.view.View;

import com.ralrimex.android.common.view.slide.SlidingMenu;

/**
 * Contract for the action bar at the bottom of a screen. It holds at most MAX_ACTION_BUTTON_COUNT
 * (4) action items and can be tied to a SlidingMenu through attachSlidingMenu.
 */
public interface BottomBar {
	
	/**
	 * Layout choices passed to setBottomBarStyle. BOTTOM_BAR_CUSTOM_STYLE goes with the view given
	 * to setBottomBarCustomView.
	 */
	public static enum BottomBarStyle {
		/** normal */
		BOTTOM_BAR_NORMAL_STYLE,
		/** draggable */
		BOTTOM_BAR_SLIDE_STYLE,
		/** else custom style */
		BOTTOM_BAR_CUSTOM_STYLE,
	}
	
	/** 底边栏的ActionMenu最多只能有4个子项 */
	public static final int MAX_ACTION_BUTTON_COUNT = 4;
	
	/**
	 * Fills the bar's menu from a menu resource. Keep the resource to MAX_ACTION_BUTTON_COUNT
	 * items or fewer.
	 */
	public void inflateMenu(int resId);
	
	/**
	 * Display a Menu of Action using the actionMenu bar at the bottom.
	 * return the menu to set the menu_item
	 */
	public Menu getMenu();
	
	/** To be called by the actionMenu bar to show */
	public void show();
	
	/**
	 * To be called by the actionMenu bar to show.
	 * @param checkAnim true to verify whether actionMenu bar have animations.
	 */
	public void show(boolean checkAnim);
	
	/** To be called by the actionMenu bar to hide */
	public void hide();
	
	/**
	 * To be called by the actionMenu bar to hide.
	 * @param checkAnim true to verify whether actionMenu bar have animations.
	 */
	public void hide(boolean checkAnim);
	
	/**
	 * Animate the registered actionMenu bar on mSlidingMenu scroll offset.
	 */
	public void animateOnPageScroll(float offset);
	
	/**
	 * Animate the registered actionMenu bar on mSlidingMenu scroll offset.
	 * @param shouldAnimate true to enable the animation. false to disable
	 * 						the animation.
	 */
	public void animateOnPageScroll(float offset, boolean shouldAnimate);
	
	
	/**
	 * Add sliding menu to register
	 */
	public void attachSlidingMenu(SlidingMenu slidingMenu);
	
	/**
	 * Set the BottomBar style
	 * @param style
	 * 			the style of the BottomBar style, contains the
	 * 			BottomBarStyle.BOTTOM_BAR_NORMAL_STYLE,
	 * 			BottomBarStyle.BOTTOM_BAR_SLIDE_STYLE and 
	 * 			BottomBarStyle#BOTTOM_BAR_CUSTOM_STYLE
	 */
	public void setBottomBarStyle(BottomBarStyle style);
	
	/**
	 * Set the BottomBar custom view
	 * @param view in the BottomBar
	 */
	public void setBottomBarCustomView(View view);
	
	/**
	 * Get the BottomBar custom view
	 * @return the BottomBar's custom view
	 */
	public View getBottomBarCustomView();
	
	/**
	 * get the height of the bottom bar;
	 */
	public int getHeight();
}
