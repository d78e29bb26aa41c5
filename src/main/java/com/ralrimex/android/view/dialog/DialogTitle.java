/*
 * A TextView that, when its first measure ends with the last line ellipsized, allows up to two
 * lines, applies a fixed font size from resources and measures again.
 */
package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class DialogTitle extends TextView {
    private TypedValue typedValue = new TypedValue();

    public DialogTitle(Context context) {
        super(context);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int i = layout.getLineCount();
            if ((i > 0) && (layout.getEllipsisCount(i - 1) > 0)) {
                setSingleLine(false);
                setMaxLines(2);
                getContext().getResources().getValue(R.dimen.BASIC_FONT_SIZE_FIXED_B,typedValue,true);
                // The unit comes from the complex value's unit bits (shift applies before mask).
                // The size comes from complexToFloat cast to int, so 15.5 becomes 15.
                setTextSize(typedValue.data >> TypedValue.COMPLEX_UNIT_SHIFT & TypedValue.COMPLEX_UNIT_MASK,
                	    (int) TypedValue.complexToFloat(typedValue.data));
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
