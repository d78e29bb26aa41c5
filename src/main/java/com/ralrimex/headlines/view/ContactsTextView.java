/*
 * Builds a settings-list row with main and secondary labels, left and right images, a right-hand
 * text and a bottom divider, inflated from a layout and installed as the base touch view's
 * content; unlike the switch row it holds no switch.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.view.BaseOnTouchView;
import com.ralrimex.headlines.R;

public class ContactsTextView extends BaseOnTouchView {
	protected TextView mainText;
	protected TextView subText;
	protected View bottomLine;
	protected TextView rightText;
	protected ImageView rightImage;
	protected ImageView leftImage;

	public ContactsTextView(Context context) {
		this(context, null);
	}

	public ContactsTextView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		initView();
	}

	private void initView() {
		setBackgroundDrawable(null);

		// Null parent on inflate: the layout's root attributes are not applied to the returned
		// view.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.people_setting_list_item_choic_layout, null);
		mainText = (TextView)contentView.findViewById(R.id.mian_textview);
		subText = (TextView)contentView.findViewById(R.id.sub_textview);
		leftImage = (ImageView)contentView.findViewById(R.id.setting_left_image);
		rightImage = (ImageView)contentView.findViewById(R.id.right_image_view);
		rightText = (TextView)contentView.findViewById(R.id.right_text_view);
		bottomLine = contentView.findViewById(R.id.setting_list_bottom_line);
		// The divider drawable is taken from the theme resources, replacing any background set in
		// the layout.
		bottomLine.setBackgroundDrawable(ThemeResources.getDrawable(mContext, 1600));
		setContentView(contentView);
		setFocusEnabled(true);
	}

}
