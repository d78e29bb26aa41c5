/*
 * Binds a TabBar to an Activity and a tab container, with the same tab list and selection fields
 * as ActivityTabBar.
 */
package com.ralrimex.android.common.internal.app;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralrimex.android.common.internal.app.AnimationTabBarImpl.TabImpl;
import com.ralrimex.android.view.TabBar;

import java.util.ArrayList;

public class TabBarImpl extends TabBar{
	/** 存放{@link TabImpl} */
	private ArrayList<TabImpl> tabs = new ArrayList<TabImpl>();
	/** 当前已选择的位置 */
	private int selectedIndex = 0;
	/** 上一个选择的位置 */
	private int lastSelectedIndex = -1;
	/** tab所在的容器 */
	ViewGroup tabContainer;
	/** 模式 */
	int mode = 0;
	/** 被绑定的Activity */
	Activity activity;
	/** 被绑定的context */
	Context context;
	
	public TabBarImpl(Activity activity, ViewGroup vg) {
		this.activity = activity;
		this.context = activity;
		setTabContainer(vg);
	}
	
	
	/**
	 * 仅创建一个空的TabBarImpl
	 * @param context 
	 */
	public TabBarImpl(Context context) {
		// Leaves activity and tabContainer null and skips the container check, so setTabContainer
		// must be called with a non-null group before a container is available.
		this.context = context;
	}


	/**
	 * 设置tab所在的容器
	 * @param vg tab所在的容器，为null时抛出异常
	 */
	public void setTabContainer(ViewGroup vg){
		// A null container throws IllegalStateException, not IllegalArgumentException, after the
		// field has already been set to null.
		this.tabContainer = vg;
		if (tabContainer == null) 
			throw new IllegalStateException(getClass().getSimpleName() + " can only be used " +
					"int tabMode");
	}
}
