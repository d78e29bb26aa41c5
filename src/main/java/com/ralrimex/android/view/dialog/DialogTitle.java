package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class DialogTitle extends TextView {
    /**
     * Reused on every measure to avoid allocating during layout.
     */
    private TypedValue typedValue = new TypedValue();

    public DialogTitle(Context paramContext) {
        super(paramContext);
    }

    public DialogTitle(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public DialogTitle(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        Layout localLayout = getLayout();
        if (localLayout != null) {
            int i = localLayout.getLineCount();
            // Runs only when the last line was cut with an ellipsis: the title then allows two
            // lines at a fixed size and is measured again.
            if ((i > 0) && (localLayout.getEllipsisCount(i - 1) > 0)) {
                setSingleLine(false);
                setMaxLines(2);
                getContext().getResources().getValue(R.dimen.BASIC_FONT_SIZE_FIXED_B,typedValue,true);
                // The low four bits of the complex value hold the unit. The size is truncated, so
                // 15.5 becomes 15.
                setTextSize(typedValue.data >> 0 & 0xF,
                	    (int) TypedValue.complexToFloat(typedValue.data));
                super.onMeasure(paramInt1, paramInt2);
            }
        }
    }
}
