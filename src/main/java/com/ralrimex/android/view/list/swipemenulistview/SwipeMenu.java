/*
 * Holds the ordered list of SwipeMenuItem entries for one menu, together with the context they
 * were built with.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private Context context;
	private List<SwipeMenuItem> menuItems;
	public SwipeMenu(Context context) {
		this.context = context;
		menuItems = new ArrayList<SwipeMenuItem>();
	}

	public List<SwipeMenuItem> getMenuItems() {
		// The live list is returned, so callers add items to it directly.
		return menuItems;
	}

}
