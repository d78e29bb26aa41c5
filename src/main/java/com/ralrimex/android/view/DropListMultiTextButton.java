/*
 * Builds a drop-down button with two text lines whose popup is stretched to start a fixed padding
 * from the window's left edge and to end at the button's right edge.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class DropListMultiTextButton extends DropView {

    TextView textView1, textView2;
    private int textPadding = 0;
    /**
     * showPopup reuses this array for getLocationInWindow, so no array is allocated each time the
     * popup is shown.
     */
    private int[] location = new int[2];
    
    public DropListMultiTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DropListMultiTextButton(Context context) {
        this(context, null);
    }

    public DropListMultiTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context
                , R.layout.action_bar_drop_multi_text_button_layout, this);
        textView1 = (TextView)findViewById(R.id.drop_button_textview1);
        textView2 = (TextView)findViewById(R.id.drop_button_textview2);
        setBackgroundResource(R.drawable.common_bottom_menu_item_background);
        normalArrowDrawable = context.getResources().getDrawable(R.drawable.arrow_normal);
        pressedArrowDrawable = context.getResources().getDrawable(R.drawable.arrow_pressed);
        arrowOffset = 0;
        arrowGravity = 5;
        textPadding = context.getResources().getDimensionPixelOffset(R.dimen.popup_menu_horizontal_padding);
    }

    @Override
    public void showPopup()
    {
        // 弹出框从左侧内边距处开始，延伸到本控件的右边缘
        getLocationInWindow(location);
        // With the button at x 200, a padding of 16 and a width of 100, the offset is -184 and the
        // width 284, so the popup runs from 16 to 300 in window coordinates.
        setPopupOffsetX(textPadding - location[0]);
        setPopupWidth(location[0] - textPadding + getWidth());
        // The multi-window adjustment runs only when that system property reads above zero, and it
        // runs before the base class shows the popup.
        if (SystemProperties.getInt("yulong.multiwindow.open", 0) > 0) {
            adjustForMultiWindow();
        }
        super.showPopup();
    }
}
