/*
 * Draws a group header as a RelativeLayout with a single-line title pinned to the left and a
 * second text view pinned to the right. Both are vertically centred and use the ListGroupText
 * style over the group background. All setup happens in the three-argument constructor, which the
 * shorter ones delegate to. Under theme style flag 1, the title's maximum width is capped to the
 * screen width minus a margin dimension.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class CooldroidGroupView extends RelativeLayout {

	private TextView titleView;
	private TextView arrowView;

	private int paddingPx;

	public CooldroidGroupView(Context context) {
		this(context, null);
	}

	public CooldroidGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CooldroidGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Background
		this.setBackgroundResource(R.drawable.common_background_list_group_angle);
		// Padding
		paddingPx = context.getResources().getDimensionPixelOffset(
				R.dimen.cooldroid_groupview_padding);

		// TextView titleview
		titleView = new TextView(context);
		// The horizontal padding read above is a pixel offset from a dimension resource and
		// applies to both sides of the title only; the right view gets none.
		titleView.setBackgroundResource(R.drawable.common_background_list_group_bg);
		titleView.setTextAppearance(context, R.style.ListGroupText);
		titleView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
		titleView.setPadding(paddingPx, 0, paddingPx, 0);
		titleView.setSingleLine();
		if(ThemeResources.getThemeStyleFlag(context)==1){
			int widthPx = context.getResources().getDimensionPixelOffset(
					R.dimen.cooldroid_groupview_margin_right);
			// For example, a 720 px wide screen with a 40 px margin dimension limits the title to
			// 680 px.
			titleView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels-widthPx);
		}

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(titleView, titleParams);

		// TextView arrowview
		arrowView = new TextView(context);
		arrowView.setBackgroundResource(R.drawable.common_background_list_group_bg);
		arrowView.setTextAppearance(context, R.style.ListGroupText);
		arrowView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
		arrowView.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(arrowView, arrowParams);
	}

}
