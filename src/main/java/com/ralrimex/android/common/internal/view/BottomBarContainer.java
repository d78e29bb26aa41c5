/*
 * A frame layout that calls a single LayoutListener when a layout pass changes its bounds and its
 * top edge differs from the last reported top.
 */
package com.ralrimex.android.common.internal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrimex.android.common.internal.widget.InterceptEventFrameLayout;

/**
 * bottomBar使用的ViewGroup
 * 布局顶部位置变化时通知监听器
 *
 */
public class BottomBarContainer extends InterceptEventFrameLayout{
	interface LayoutListener{
		/**
		 * 布局变化且顶部位置改变时回调
		 * @param l 左边位置
		 * @param top 顶部位置
		 * @param r 右边位置
		 * @param b 底部位置
		 */
		void onLayoutChanged(int l,int top,int r,int b);
	}
	
	private LayoutListener listener;
	/**
	 * Despite the name, this stores the last reported top coordinate t. The starting value of -1
	 * lets the first changed layout report, unless t is -1.
	 */
	private int lastBottom = -1;
	public BottomBarContainer(Context context){
		super(context);
	}

	public BottomBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomBarContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Example: a changed pass with t 0 reports and stores 0. A later width-only change with t
		// still 0 is skipped. A move to t 120 reports again.
		if(changed && lastBottom != t){
			lastBottom = t;
			if(listener != null){
				listener.onLayoutChanged(l, t, r, b);
			}
		}
	}
	
	/**
	 * Passing null stops callbacks; only one listener is kept.
	 */
	public void setLayoutListener(LayoutListener l){
		this.listener = l;
	}
}
