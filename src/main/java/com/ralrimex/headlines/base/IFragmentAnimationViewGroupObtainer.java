package com.ralrimex.headlines.base;

import android.view.ViewGroup;

/**
 * A fragment page whose rows slide while the pager scrolls.
 */
public interface IFragmentAnimationViewGroupObtainer {

	/**
	 * @return the group whose children are animated, or null for no animation
	 */
	ViewGroup getAnimationViewGroup();
}
