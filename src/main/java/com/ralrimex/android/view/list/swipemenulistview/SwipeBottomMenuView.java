/*
 * A container for a row's bottom menu item views. It forwards clicks on them to a listener, but
 * only while its SwipeMenuLayout has a side menu open.
 */
package com.ralrimex.android.view.list.swipemenulistview;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class SwipeBottomMenuView extends RelativeLayout implements
		View.OnClickListener {

	private SwipeMenuLayout menuLayout;
	private SwipeMenu menu;
	private OnSwipeBottomItemClickListener itemClickListener;

	public SwipeMenu getMenu() {
		return menu;
	}

	/**
	 * Looks up each menu item's view by the item's id and returns true at the first visible one.
	 * It returns false with no menu, no items or no visible match.
	 */
	public boolean hasVisibleItem() {
		if (menu != null) {
			List<SwipeMenuItem> items = menu.getMenuItems();
			View v;
			for (SwipeMenuItem item : items) {
				v = findViewById(item.getId());
				if (v != null && v.getVisibility() == View.VISIBLE) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// A click is dropped unless a listener is set and a side menu is open. The clicked view's
		// id is passed as the index.
		if (itemClickListener != null) {
			if (menuLayout.isLeftMenuOpen() || menuLayout.isRightMenuOpen()) {
				itemClickListener.onItemClick(this, menu, view.getId(),
						menuLayout);
			}
		}
	}

	protected SwipeBottomMenuView() {
		super(null);
	}

	public static interface OnSwipeBottomItemClickListener {
		void onItemClick(SwipeBottomMenuView view, SwipeMenu menu, int index,
				SwipeMenuLayout menuLayout);
	}
}
