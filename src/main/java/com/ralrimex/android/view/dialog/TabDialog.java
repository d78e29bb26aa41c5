/*
 * Declares a dialog that puts a container view in its body and a ViewPager in its custom title
 * before the parent's creation code runs. A nested enum converts integer tab positions into one of
 * three tab states. A nested Builder keeps display options (cancelable, texts, full screen,
 * gravity, theme) together with a TabBar made from the builder's context.
 */
package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ralrimex.android.common.internal.app.TabBarImpl;
import com.ralrimex.android.view.TabBar;
import android.support.v4.view.ViewPager;

/**
 *TabDialog must be used for holding logic of dialog that has multiple view pages. 
 *
 */
public class TabDialog extends AlertDialog{

	private ViewGroup container;
	private ViewPager viewPager;

	protected TabDialog() {
		super(null);
	}
	
	public enum TabState {
		
    	FIRST_TAB, SECOND_TAB, THIRD_TAB;
		
		/**
		 * Equals the number of constants declared above, so fromInt accepts only 0 through
		 * MAX_TAB_CNT - 1.
		 */
		public static final int MAX_TAB_CNT = 3;
		
    	/**
    	 * Matches by ordinal: 0 gives FIRST_TAB, 1 gives SECOND_TAB and 2 gives THIRD_TAB; any
    	 * other value, such as 3 or -1, throws IllegalArgumentException.
    	 */
    	public static TabState fromInt(int intValue) {
    		if(FIRST_TAB.ordinal() == intValue) {
    			return FIRST_TAB;
    		} else if(SECOND_TAB.ordinal() == intValue) {
    			return SECOND_TAB;
    		} else if(THIRD_TAB.ordinal() == intValue) {
    			return THIRD_TAB;
    		} else {
    			throw new IllegalArgumentException("Invalid value: " + intValue);
    		}
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both views are set before super.onCreate, so they are already in place when the parent's
		// creation code runs.
		setView(container);
		setCustomTitle(viewPager);
		super.onCreate(savedInstanceState);
	}

	public static class Builder {
		private Context context;

		private boolean cancelable = true;
		private CharSequence titleText = null;
		private CharSequence messageText = null;
		private CharSequence buttonText = null;
		private boolean fullScreen = false;
		private int gravity = Gravity.NO_GRAVITY;
		private int theme = 0;

		private TabBar tabBar;

		/**
		 * Creates a builder with a tab bar for the given context.
		 */
		public Builder(Context context) {
			this.context = context;
			// Each builder gets its own TabBar, made from the same context it stores.
			tabBar = new TabBarImpl(context);
		}
	}
}
