/*
 * Shows a top-bar dropdown trigger built on DropView, with an inflated layout holding a title, an
 * optional subtitle and left and right icons. Construction inflates the layout, looks up the child
 * views and sets the selector background. It also configures the dropdown's width, background,
 * selector and offsets. showDropDown dismisses any open dropdown first when a multi-window system
 * property is positive.
 */
package com.ralrimex.android.common.internal.widget;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.DisplayUtils;
import com.ralrimex.android.view.DropView;

/**
 * TopBar下拉菜单样式
 */
public class TopBarDropView extends DropView {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Kept for initViews, which runs after super and needs it for inflation and for the screen
     * width.
     */
    private Context context;

    public TopBarDropView(Context context) {
        this(context, null);
    }

    public TopBarDropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarDropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.widget_topbar_dropview, this);
        titleView = (TextView) findViewById(R.id.widget_topbar_dropview_title);
        subtitleView = (TextView) findViewById(R.id.widget_topbar_dropview_subtitle);
        rightIcon = (ImageView) findViewById(R.id.widget_topbar_dropview_right);
        leftIcon = (ImageView) findViewById(R.id.widget_topbar_dropview_left);

        setBackgroundResource(R.drawable.widget_topbar_dropview_bg_selector);

        // The dropdown follows its content's width but never drops below a third of the screen; a
        // 1080 px screen gives a 360 px minimum.
        setDropDownWidth(LayoutParams.WRAP_CONTENT);
        setDropDownMinWidth(DisplayUtils.getScreenWidth(context) / 3);
        // Nulling these DropView fields and zeroing both offsets leaves the dropdown with no
        // DropView background or selector and no offset from its anchor.
        dropDownBackground = null;
        dropDownSelector = null;
        horizontalOffset = 0;
        verticalOffset = 0;
    }

    @Override
    public void showDropDown() {
        // The property reads 0 when unset, so the dismiss happens only when it holds a positive
        // value, after which the dropdown is shown again.
        if (SystemProperties.getInt("yulong.multiwindow.open", 0) > 0) {
            dismissDropDown();
        }
        super.showDropDown();
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public final void setTitle(CharSequence text) {
        titleView.setText(text);
    }
    /**
     * 设置标题下划线
     *
     * @param underline 是否具有下划线
     */
    public final void setTitleUnderline(boolean underline) {
        titleView.getPaint().setUnderlineText(underline);
    }

    /**
     * 设置子标题
     *
     * @param text
     */
    public final void setSubtitle(CharSequence text) {
        // null hides the subtitle with GONE so it takes no space; any non-null text, even an empty
        // one, makes it visible.
        if (text != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(text);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置子标题下划线
     *
     * @param underline 是否具有下划线
     */
    public final void setSubtitleUnderline(boolean underline) {
        subtitleView.getPaint().setUnderlineText(underline);
    }
}
