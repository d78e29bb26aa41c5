/*
 * A LinearLayout that builds a title and a subtitle TextView in code. The title stretches over the
 * free width and the subtitle keeps its own size. The setters and getters pass text and colour
 * lists to the matching view.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表分组标签：左侧显示标题，右侧显示副标题
 */
public class ListGroupLableLayout extends LinearLayout {

	private final TextView titleView;

	private final TextView subtitleView;

	public ListGroupLableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		subtitleView = new TextView(context);
		// Width 0 with weight 1 gives the title all width the subtitle leaves, pushing the
		// subtitle to the far end when the orientation is horizontal.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(subtitleView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	public ColorStateList getTitleTextColors() {
		return titleView.getTextColors();
	}

	public void setTitleTextColors(ColorStateList colors) {
		titleView.setTextColor(colors);
	}

	public ColorStateList getSubtitleTextColors() {
		return subtitleView.getTextColors();
	}

	public void setSubtitleTextColors(ColorStateList colors) {
		subtitleView.setTextColor(colors);
	}
}
