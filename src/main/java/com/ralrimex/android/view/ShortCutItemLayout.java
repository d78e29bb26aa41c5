/*
 * Shows a row of three shortcut items, each an icon with a label, that this layout inflates from
 * list_item_shortcut into itself. All constructors lead to the three-argument one, which inflates
 * and looks up the child views, so the setters can be called right after construction. Each setter
 * writes to one child view.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class ShortCutItemLayout extends LinearLayout {
    /**
     * Package-visible references filled by initView; null before it runs.
     */
    LinearLayout firstItem, secondItem, thirdItem;
    TextView firstText, secondText, thirdText;
    ImageView firstImage, secondImage, thirdImage;

    public ShortCutItemLayout(Context context) {
        this(context, null);

    }

    public ShortCutItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortCutItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout as children of this view.
        inflate(context, R.layout.list_item_shortcut, this);
        firstItem = (LinearLayout) findViewById(R.id.first_shortcut_item);
        // Text and image are looked up inside their own item, so their ids are searched only
        // within that item.
        firstText = (TextView) firstItem.findViewById(R.id.first_item_text);
        firstImage = (ImageView) firstItem.findViewById(R.id.first_item_image);
        secondItem = (LinearLayout) findViewById(R.id.second_shortcut_item);
        secondText = (TextView) secondItem.findViewById(R.id.second_item_text);
        secondImage = (ImageView) secondItem.findViewById(R.id.second_item_image);
        thirdItem = (LinearLayout) findViewById(R.id.third_shortcut_item);
        thirdText = (TextView) thirdItem.findViewById(R.id.third_item_text);
        thirdImage = (ImageView) thirdItem.findViewById(R.id.third_item_image);
    }

    public final void setFirstText(CharSequence text) {
        firstText.setText(text);
    }

    public final void setFirstImage(int resid) {

        firstImage.setImageResource(resid);
    }

    public final void setSecondText(CharSequence text) {
        secondText.setText(text);
    }

    public final void setSecondImage(int resid) {
        secondImage.setImageResource(resid);
    }

    public final void setThirdText(CharSequence text) {
        thirdText.setText(text);
    }

    public final void setThirdImage(int resid) {
        thirdImage.setImageResource(resid);
    }

    /**
     * The listener goes on the whole item, so a tap on either its icon or its label triggers it.
     */
    public final void setFirstOnClickListener(View.OnClickListener l) {
        firstItem.setOnClickListener(l);
    }

    public final void setSecondOnClickListener(View.OnClickListener l) {
        secondItem.setOnClickListener(l);
    }

    public final void setThirdOnClickListener(View.OnClickListener l) {
        thirdItem.setOnClickListener(l);
    }

}
