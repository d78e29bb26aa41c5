/*
 * A single swipe menu entry. Its id is the view id that SwipeBottomMenuView.hasVisibleItem uses to
 * look up the entry's view.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
	
	private Context context;
    private int id;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

}
