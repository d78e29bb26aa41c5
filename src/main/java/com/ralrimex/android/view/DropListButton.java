/*
 * Builds a drop-down button that shows one text view styled from the standard TextView attributes
 * given in XML. The constructor reads text, color, size and gravity from those attributes and
 * recycles the array. It then inflates the button layout and applies the values. Afterwards,
 * setGravity passes only a changed gravity on to the text view.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class DropListButton extends DropView {

    TextView textView;
    int gravity = Gravity.CENTER_VERTICAL;
    public DropListButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unset attributes leave these at null or 0, which initView treats as keeping the layout's
        // own text color and size.
        ColorStateList colors = null;
        CharSequence text = null;
        int textSize = 0;
        int textSizeUnit = 0;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.android.internal.R.styleable.TextView, defStyle, 0);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case com.android.internal.R.styleable.TextView_textColor:
                colors = typedArray.getColorStateList(attr);
                break;

            case com.android.internal.R.styleable.TextView_textSize:
                TypedValue val = new TypedValue();
                if (typedArray.getValue(attr, val)) {
                    // The packed value carries its unit in some bits and the number in others:
                    // 14sp yields the SP unit and 14, while 13.5sp is cut to 13.
                    textSizeUnit = (val.data >> TypedValue.COMPLEX_UNIT_SHIFT)
                            & TypedValue.COMPLEX_UNIT_MASK;
                    textSize = (int) TypedValue.complexToFloat(val.data);
                }
                break;

            case com.android.internal.R.styleable.TextView_text:
                text = typedArray.getText(attr);
                break;
                
            case com.android.internal.R.styleable.TextView_gravity:
                // Replaces the CENTER_VERTICAL default only when the attribute is present.
                gravity = typedArray.getInt(attr, -1);
                break;

            }
        }
        // The array must be recycled once, after all reads.
        typedArray.recycle();

        initView(context, text, colors, textSize, textSizeUnit);
    }

    public DropListButton(Context context) {
        this(context, null);
    }

    public DropListButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, CharSequence text, ColorStateList colorStateList, int textSize, int textSizeUnit) {
        inflate(context, R.layout.action_bar_drop_button_layout, this);
        textView = (TextView)findViewById(R.id.drop_button_textview);
        textView.setText(text);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
        // A size of 0 means no size attribute was given, so the layout's size stays.
        if (textSize > 0) {
            textView.setTextSize(textSizeUnit, textSize);
        }
        textView.setGravity(gravity);
        
        setBackgroundResource(R.drawable.common_edittext_background_selector);
    }
    
    public final void setButtonText(CharSequence text) {
        textView.setText(text);
    }
    
    public void setButtonTextColor(int color) {
        textView.setTextColor(color);
    }
    
    @Override
    public void setGravity(int gravity) {
        // The text view receives the gravity, not this container; the null check covers calls made
        // before initView has built it.
        if(this.gravity != gravity) {
            this.gravity = gravity;
            
            if(textView != null) {
                textView.setGravity(gravity);
            }
        }
    }
}
