package com.ralrimex.android.view;

import android.app.FragmentTransaction;

public abstract class TabBar {

	/**
	 * Callback interface invoked when a tab is selected, unselected or
	 * reselected.
	 */
	public interface TabListener {
		/** Called when a tab enters the selected state. */
		public void onTabSelected(Tab tab, FragmentTransaction ft);

		/** Called when a tab exits the selected state. */
		public void onTabUnselected(Tab tab, FragmentTransaction ft);

		/**
		 * Called when a tab that is already selected is chosen again.
		 */
		public void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	/**
	 * Base for one tab in a TabBar; each subclass decides what dispatch does when its tab is
	 * chosen.
	 */
	public abstract static class Tab {
		public abstract void dispatch();
	};

}
