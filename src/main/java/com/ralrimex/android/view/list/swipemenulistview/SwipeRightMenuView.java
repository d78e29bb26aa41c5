/*
 * A container for a row's right swipe menu. It passes a clicked child's id to its listener only
 * while the linked SwipeMenuLayout has a side menu open.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.view.View;
import android.widget.LinearLayout;

public class SwipeRightMenuView extends LinearLayout implements
		View.OnClickListener {

	private SwipeMenuLayout menuLayout;
	private SwipeMenu menu;
	private OnSwipeRightItemClickListener itemClickListener;

	@Override
	public void onClick(View view) {
		if (itemClickListener != null) {
			// Clicks made while both side menus are closed are ignored.
			if (menuLayout.isLeftMenuOpen() || menuLayout.isRightMenuOpen()) {
				itemClickListener.onItemClick(this, menu, view.getId(),
						menuLayout);
			}
		}
	}

	protected SwipeRightMenuView() {
		super(null);
	}

	public interface OnSwipeRightItemClickListener {
		void onItemClick(SwipeRightMenuView view, SwipeMenu menu, int index,
				SwipeMenuLayout menuLayout);
	}
}
