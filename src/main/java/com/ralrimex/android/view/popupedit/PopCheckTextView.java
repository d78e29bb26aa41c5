/*
 * A TextView that implements Checkable and draws a check-box drawable inside its left padding.
 * setChecked refreshes the drawable state, onCreateDrawableState adds state_checked, and
 * drawableStateChanged hands that state to the check box and invalidates. onDraw rebuilds the left
 * padding on each pass to make room for the box, then places the box by the view's vertical
 * gravity. The initial checked state can come from the CheckedTextView checked attribute in XML.
 */
package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * An extension to TextView that supports the {@link android.widget.Checkable}
 * interface. This is useful when used in a {@link android.widget.ListView ListView}
 * where the it's {@link android.widget.ListView#setChoiceMode(int) setChoiceMode}
 * has been set to something other than
 * {@link android.widget.ListView#CHOICE_MODE_NONE CHOICE_MODE_NONE}.
 * 
 * @see android.widget.Checkable
 */
public class PopCheckTextView extends TextView implements Checkable {

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    /**
     * <p>
     * Changes the checked state of this text view.
     * </p>
     * 
     * @param checked
     *            true to check the text, false to uncheck it
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    /**
     * <P>
     * Set the check box drawable, drawn left of the text.
     * </p>
     * 
     * @param d
     *            The drawable to use for the check box.
     */
    public void setCheckBox(Drawable d) {
        if (checkBox != null) {
            checkBox.setCallback(null);
            unscheduleDrawable(checkBox);
        }
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            d.setState(CHECKED_STATE);
            setMinHeight(d.getIntrinsicHeight()); // 控制文本顶部到背景底部的最小距离
            // Width is taken while the drawable shows CHECKED_STATE, before the current state is
            // restored.
            checkBoxWidth = d.getIntrinsicWidth();
            // Writes View's right padding field directly as the box width plus basePaddingRight.
            mPaddingRight = checkBoxWidth + basePaddingRight;
            d.setState(getDrawableState());
        } else {
            mPaddingRight = basePaddingRight;
        }
        checkBox = d;
        requestLayout();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public PopCheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopCheckTextView(Context context) {
        this(context, null);
    }

    /**
     * setCheckBox runs before basePaddingLeft and basePaddingRight are captured, so during that
     * call both are still 0.
     */
    public PopCheckTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.android.internal.R.styleable.CheckedTextView, defStyle, 0);
        Drawable d = context.getResources().getDrawable(R.drawable.common_checkbox);

        if (d != null) {
            setCheckBox(d);
        }

        basePaddingLeft = this.getPaddingLeft();
        basePaddingRight = this.getPaddingRight();

        setChecked(a.getBoolean(com.android.internal.R.styleable.CheckedTextView_checked, false));
        // The TypedArray is recycled after its last read, as the platform requires.
        a.recycle();
    }

    // 重绘
    @Override
    protected void onDraw(Canvas canvas) {

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        Drawable checkBoxDrawable = checkBox;
        if (checkBoxDrawable != null) {

            // leave room for the check box on the left
            left = basePaddingLeft * 2 + checkBox.getIntrinsicWidth();
            top = this.getPaddingTop();
            right = this.getPaddingRight();
            bottom = this.getPaddingBottom();
            // With basePaddingLeft 10 and a 32-wide box, left padding becomes 52: 10 before the
            // box, the box at x 10 to 42, then 10 of gap before the text.
            super.setPadding(left, top, right, bottom);

            super.onDraw(canvas);

            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            final int height = checkBoxDrawable.getIntrinsicHeight();

            int y = 0;
            // Top gravity, and any vertical gravity other than bottom or center, leaves y at 0.
            switch (verticalGravity) {
            case Gravity.BOTTOM:
                y = getHeight() - height;
                break;
            case Gravity.CENTER_VERTICAL:
                y = (getHeight() - height) / 2;
                break;
            }
            checkBoxDrawable.setBounds(basePaddingLeft, y, basePaddingLeft + checkBoxWidth, y
                    + height);
            checkBoxDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates can append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a present box is updated and invalidated; the TextView's own state handling already
        // ran in super.
        if (checkBox != null) {
            int[] myDrawableState = getDrawableState();
            checkBox.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        if (!populated) {
            event.setChecked(this.checked);
        }
        return populated;
    }

    // /////////////////////////////////////////////////////////////////////////////
    private boolean checked;

    private Drawable checkBox;
    private int checkBoxWidth;
    /**
     * Captured at construction; onDraw derives the left padding from basePaddingLeft each pass so
     * it does not grow.
     */
    private int basePaddingLeft;
    private int basePaddingRight;

    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
}
