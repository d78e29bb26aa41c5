package com.ralrimex.android.common.internal.app;

import com.ralrimex.android.view.TabBar;

/**
 * 带切换动画的TabBar，{@link ActivityTabBar}和{@link TabBarImpl}用它的Tab类型存放tab
 */
public abstract class AnimationTabBarImpl extends TabBar {
	/** 一个tab，由具体的tab栏实现{@link #dispatch()} */
	public abstract static class TabImpl extends TabBar.Tab {
	}
}
