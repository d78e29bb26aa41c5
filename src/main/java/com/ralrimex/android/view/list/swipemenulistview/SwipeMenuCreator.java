package com.ralrimex.android.view.list.swipemenulistview;

/**
 * Callbacks that fill the bottom, left and right menus for a given list position. They also set
 * which item views in each menu view are visible at that position.
 */
public interface SwipeMenuCreator {
	
	void createBottom(SwipeMenu menu,int position);
	void setBottomItemVisibility(SwipeBottomMenuView bottomMenuView,int position);
	void createLeft(SwipeMenu menu,int position);
	void createRight(SwipeMenu menu,int position);
	void setLeftItemVisibility(SwipeLeftMenuView leftMenuView,int position);
	void setRightItemVisibility(SwipeRightMenuView rightMenuView,int position);
	
}
