/*
 * Builds a settings-list row with a main and a secondary label, a left image, a switch and a
 * bottom divider, by inflating a layout and handing it to the base touch view as its content.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.common.widget.CommonSwitch;
import com.ralrimex.android.view.BaseOnTouchView;
import com.ralrimex.headlines.R;

public class ContactsSwitchButton extends BaseOnTouchView {
	protected TextView mainText;
	protected TextView subText;
	protected View bottomLine;
	protected CommonSwitch switchView;
	protected ImageView leftImage;
	public View.OnKeyListener keyListener = null;

	public ContactsSwitchButton(Context mContext) {
		this(mContext, null);
	}

	public ContactsSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setBackgroundDrawable(null);

		// Inflating with a null parent means the root element's layout attributes from the XML are
		// not applied.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.people_setting_list_item_layout, null);
		mainText = (TextView) contentView.findViewById(R.id.mian_textview);
		subText = (TextView) contentView.findViewById(R.id.sub_textview);
		switchView = (CommonSwitch) contentView.findViewById(R.id.commonswitch);
		leftImage = (ImageView)contentView.findViewById(R.id.setting_left_image);
		bottomLine = contentView.findViewById(R.id.setting_list_bottom_line);
		// The divider's drawable comes from the theme resources and replaces any background the
		// layout gave it.
		bottomLine.setBackgroundDrawable(ThemeResources.getDrawable(mContext, 1600));
		setContentView(contentView);
		// The row takes focus while the switch is kept unfocusable, so focus lands on the whole
		// row instead of the switch inside it.
		setFocusEnabled(true);
		switchView.setFocusable(false);
	}

}
