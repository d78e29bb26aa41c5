/*
 * Draws its own dividers between the children of a linear layout. setDividerDrawable records the
 * drawable and its intrinsic size, and onDraw picks the vertical or horizontal routine by
 * orientation. Each routine asks the layout which child slots take a divider and places a
 * full-span strip just outside that child's margin. Nothing is drawn while the divider is null.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DividerLinearLayout extends LinearLayout {
    private Drawable divider;
    private int dividerHeight;
    private int dividerWidth;
    
    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        super.setDividerDrawable(divider);
        
        //记录它的值
        this.divider = divider;
        // A null divider zeroes both sizes, so dimensions from an earlier drawable are not kept.
        if(divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the layout's own divider drawing is replaced by the
        // routines below.
        if(divider != null) {
            if(getOrientation() == LinearLayout.VERTICAL) {
                drawDividersVertical(canvas);
            } else {
                drawDividersHorizontal(canvas);
            }
        }
    }

    void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // GONE children get no leading divider; hasDividerBeforeChildAt applies the layout's
            // showDividers setting for this index.
            if (child != null && child.getVisibility() != GONE && hasDividerBeforeChildAt(i)) {
                final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)child.getLayoutParams();
                // The divider sits directly above the child's top margin: a child at top 100 with
                // an 8px margin and a 2px divider gives a strip from 90 to 92.
                final int top = child.getTop() - lp.topMargin - dividerHeight;
                drawHorizontalDivider(canvas, top);
            }
        }

        // Index count asks about the end divider. With no children it goes against the bottom
        // padding; otherwise it goes just below the last child's bottom margin, even when that
        // child is GONE.
        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            if (child == null) {
                final int top = getHeight() - getPaddingBottom() - dividerHeight;
                drawHorizontalDivider(canvas, top);
            } else {
                final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) child.getLayoutParams();
                final int bottom = child.getBottom() + lp.bottomMargin;
                drawHorizontalDivider(canvas, bottom);
            }
        }
    }
    
    void drawDividersHorizontal(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE && hasDividerBeforeChildAt(i)) {
                final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case: the strip ends at the edge of the child's left
                // margin.
                final int left = child.getLeft() - lp.leftMargin - dividerWidth;
                drawVerticalDivider(canvas, left);
            }
        }

        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            if (child == null) {
                final int left = getWidth() - getPaddingRight() - dividerWidth;
                drawVerticalDivider(canvas, left);
            } else {
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();
                final int right = child.getRight() + lp.rightMargin;
                drawVerticalDivider(canvas, right);
            }
        }
    }

    /**
     * Spans the width inside the padding and the divider padding; a width of 300, paddings of 10
     * and a divider padding of 5 give x from 15 to 285.
     */
    void drawHorizontalDivider(Canvas canvas, int top) {
        divider.setBounds(getPaddingLeft() + getDividerPadding(), top,
                getWidth() - getPaddingRight() - getDividerPadding(), top + dividerHeight);
        divider.draw(canvas);
    }
    
    /**
     * A strip of the divider's intrinsic width, spanning the height inside the top and bottom
     * padding and the divider padding.
     */
    void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + getDividerPadding(),
                left + dividerWidth, getHeight() - getPaddingBottom() - getDividerPadding());
        divider.draw(canvas);
    }

}
