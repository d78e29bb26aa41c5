/*
 * A container for a row's left swipe menu. It forwards a click on a child to its listener only
 * while the linked SwipeMenuLayout has a side menu open.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.view.View;
import android.widget.LinearLayout;

public class SwipeLeftMenuView extends LinearLayout implements
		View.OnClickListener {

	private SwipeMenuLayout menuLayout;
	private SwipeMenu menu;
	private OnSwipeLeftItemClickListener itemClickListener;

	@Override
	public void onClick(View view) {
		if (itemClickListener != null) {
			// The index handed on is the clicked view's id, not its child position.
			if (menuLayout.isLeftMenuOpen() || menuLayout.isRightMenuOpen()) {
				itemClickListener.onItemClick(this, menu, view.getId(),
						menuLayout);
				
			}
		}
	}

	protected SwipeLeftMenuView() {
		super(null);
	}

	public interface OnSwipeLeftItemClickListener {
		void onItemClick(SwipeLeftMenuView view, SwipeMenu menu, int index,
				SwipeMenuLayout menuLayout);
	}

}
