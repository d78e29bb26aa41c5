/*
 * An adapter base that receives item clicks from all three swipe menu views and open or close
 * events from SwipeMenuLayout. Concrete subclasses supply the list data and the listener methods.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class SwipeMenuAdapter extends BaseAdapter implements
		SwipeLeftMenuView.OnSwipeLeftItemClickListener,
		SwipeRightMenuView.OnSwipeRightItemClickListener,
		SwipeBottomMenuView.OnSwipeBottomItemClickListener,
		SwipeMenuLayout.OnSwipeListener {
	private Context context;

	public SwipeMenuAdapter(Context context) {
		this.context = context;
	}

}
