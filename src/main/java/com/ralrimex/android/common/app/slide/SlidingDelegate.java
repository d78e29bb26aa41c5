/*
 * Wraps an Activity's view tree in a SlidingMenu. Calls must come in order: onCreate inflates the
 * menu, then setContentView records the view the Activity already placed and setBehindContentView
 * hands the menu view on, then onPostCreate swaps the content into the SlidingMenu.
 * onSaveInstanceState and onPostCreate share KEY_MENU_SHOWING so an open menu reopens after
 * recreation. The remaining methods forward to the menu.
 */
package com.ralrimex.android.common.app.slide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.view.slide.SlidingMenu;

/**
 * 为Activity接入SlidingMenu：收下内容视图和菜单视图，onPostCreate时把内容移入SlidingMenu
 *
 */
public class SlidingDelegate {

	/**
	 * Written by onSaveInstanceState and read by onPostCreate. A missing key reads as false, so
	 * the menu starts closed.
	 */
	private static final String KEY_MENU_SHOWING = "SlidingDelegate.menuShowing";

	private final Activity activity;

	private SlidingMenu slidingMenu;

	private View contentView;

	/** true时连同标题栏一起滑动，否则只滑动内容视图 */
	private boolean slidingActionBarEnabled = true;

	public SlidingDelegate(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Inflated with no parent, so it stays detached until onPostCreate. It must run before
		// setBehindContentView or any forwarding method, since they use slidingMenu directly.
		slidingMenu = (SlidingMenu) LayoutInflater.from(activity).inflate(R.layout.slidingmenumain, null);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// With the action bar sliding, the decor view's first child (title bar plus content) is
		// moved. Otherwise only the view recorded by setContentView is moved, so setContentView
		// must have been called.
		View above = slidingActionBarEnabled
				? ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0) : contentView;
		ViewGroup parent = (ViewGroup) above.getParent();
		// A view can have only one parent, so it is detached first. The SlidingMenu then goes into
		// that same parent.
		parent.removeView(above);
		slidingMenu.setContent(above);
		parent.addView(slidingMenu);
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
			slidingMenu.showMenu();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, slidingMenu.isMenuShowing());
	}

	/** 视图已由Activity加入窗口，这里只记下它 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		this.contentView = view;
	}

	public View findViewById(int id) {
		// PreferenceActivity在onCreate之前就会查找视图
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setMenu(view, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		this.slidingActionBarEnabled = enabled;
	}

	/** 菜单打开时返回键先收起菜单 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key with an open menu is consumed; every other key returns false for the
		// Activity to handle.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}
}
