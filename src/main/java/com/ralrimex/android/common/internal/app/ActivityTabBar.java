/*
 * Binds a TabBar to an Activity and to a ViewGroup that holds the tabs, refusing a null container.
 * It keeps a list of AnimationTabBarImpl.TabImpl and a selection pair that starts at 0 selected
 * and -1 previous.
 */
package com.ralrimex.android.common.internal.app;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralrimex.android.view.TabBar;

import java.util.ArrayList;

/**
 * 绑定Activity的TabBar，存放{@link AnimationTabBarImpl}的Tab
 * @see AnimationTabBarImpl
 *
 */
public class ActivityTabBar extends TabBar{
	/** 存放{@link AnimationTabBarImpl.TabImpl} */
	private ArrayList<AnimationTabBarImpl.TabImpl> tabs = new ArrayList<AnimationTabBarImpl.TabImpl>();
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

	/**
	 * The activity serves as both the activity and the context; a null vg makes this constructor
	 * throw.
	 */
	public ActivityTabBar(Activity activity, ViewGroup vg) {
		this.activity = activity;
		this.context = activity;
		setTabContainer(vg);
	}

	/**
	 * 设置tab所在的容器
	 * @param vg tab所在的容器，为null时抛出异常
	 */
	public void setTabContainer(ViewGroup vg){
		// The field is assigned before the check, so it already holds null when the exception is
		// thrown.
		this.tabContainer = vg;
		if (tabContainer == null) 
			throw new IllegalArgumentException("tabContainer is null");
	}

}
