/*
 * Makes TextViewEx editable by overriding two default hooks: editable defaults to true, and the
 * movement method to the shared arrow-key instance that moves cursor and selection.
 */
package com.ralrimex.android.view.edittext;

import android.content.Context;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

/**
 * Editable TextViewEx, as EditText is to TextView; setReadOnly(true) turns it into plain,
 * selectable text.
 */
public class EditTextEx extends TextViewEx {

    public EditTextEx(Context context) {
        this(context, null);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        // Uses the framework edit text style attribute, so the theme's edit text look applies
        // unless attrs override it.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }
}
