/*
 * A row layout with left and right images, left and right attribute texts, and a content text. The
 * child views are looked up by id after inflation, or at once when the row is built in code. The
 * padding and text sizes are read as theme integers at construction, and resetLayout applies them.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class GenListRowView extends LinearLayout
{
    private ImageView leftImage;
    private ImageView rightImage;

    private TextView leftAttr;
    private TextView rightAttr;

    private TextView contentText;

    private Context mContext;

	private int roundPadding;

    private int leftTextSize;
    private int contentTextSize;
    private int rightTextSize;

    public GenListRowView(Context mContext)
	{
		super(mContext);
        this.mContext = mContext;
        initSizes(mContext);
        // Only finds children that already exist; findViewById returns null for any that are
        // missing.
        bindViews();
	}

	public GenListRowView(Context mContext, AttributeSet attrs)
	{
		super(mContext, attrs);
        initSizes(mContext);
        this.mContext = mContext;
	}

    @Override
    protected void onFinishInflate() {
        // The child views from the layout exist only after inflation, so the lookups happen here.
        bindViews();
        super.onFinishInflate();
    }

    /**
     * The values are read as integers; the text sizes are later passed to setTextSize(float),
     * which treats them as scaled sp.
     */
    private void initSizes(Context context) {
        roundPadding =
                        ThemeResources.getIntegerResource(
                                        R.integer.gen_list_round_default_padding, context);

        leftTextSize =
                        ThemeResources.getIntegerResource(
                                        R.integer.gen_list_round_default_left_text_size, context);
        contentTextSize =
                        ThemeResources.getIntegerResource(
                                        R.integer.gen_list_round_default_content_text_size, context);
        rightTextSize =
                        ThemeResources.getIntegerResource(
                                        R.integer.gen_list_round_default_right_text_size, context);

    }

    private void bindViews() {
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightImage = (ImageView) findViewById(R.id.right_image);
        leftAttr = (TextView) findViewById(R.id.left_attr);
        rightAttr = (TextView) findViewById(R.id.right_attr);

        contentText = (TextView) findViewById(R.id.content);
    }

    public final TextView getLeftAttr() {
        return leftAttr;
    }

    public final void setLeftAttrTextSize(float val) {
        leftAttr.setTextSize(val);
    }

    public final void setRightAttrTextSize(float val) {
        rightAttr.setTextSize(val);
    }

    public final void setContentTextSize(float val) {
        this.contentText.setTextSize(val);
    }

    private boolean autoLayout = true;

    private void setAutoLayout(boolean val) {
        autoLayout = val;
    }

    /**
     * Applies the theme padding to the left text's start side only (top, right and bottom 0) and
     * sets all three text sizes; the gen list views call it in the default style.
     */
    void resetLayout() {
        setAutoLayout(false);

        getLeftAttr().setPadding(roundPadding, 0, 0, 0);
        setLeftAttrTextSize(leftTextSize);
        setContentTextSize(contentTextSize);
        setRightAttrTextSize(rightTextSize);

        setAutoLayout(true);
    }
}
