/*
 * A horizontal LinearLayout pairing a grid of PopupButton views with a PopupEditText that fills
 * the remaining width. addButton appends a button to buttonGrid and a StringPair to buttonPairs in
 * the same order, keeping list index and child index equal, which removeButton relies on to delete
 * both with one index. The nested ButtonGrid measures and places each child in fixed cells sized
 * from integer resources. init, run from the constructor, builds short LayoutTransition animators
 * that play as grid children are added or removed.
 */
package com.ralrimex.android.view.popupedit;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 自定义组合控件： 按钮 + PopupEdittext
 * 
 */

public class CompositedPopupEditText extends LinearLayout {

    public CompositedPopupEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * The tag is the child count before insertion, which equals the new button's index; tags are
     * not updated when earlier buttons are removed.
     */
    public void addButton(final String mainText, final String seccondText) {
        final PopupButton button = new PopupButton(this.context);
        button.setStyle(PopupButton.BUTTON_STYLE.NO_FORK_STYLE);
        button.setText(mainText);
        button.setSecondText(seccondText);
        button.validate();
        
        final int count = this.buttonGrid.getChildCount();
        button.setTag(new Integer(count));

        // add to list
        this.buttonPairs.add(new StringPair(mainText, seccondText));
        buttonGrid.addView(button);
    }

    /**
     * Matches with equals on both strings and removes only the first matching pair; the same index
     * removes the grid child, which lines up while every button enters through addButton. Returns
     * false when no pair matches.
     */
    public boolean removeButton(String first, String second) {
        boolean result = false;
        int index = -1;
        for (int i = 0; i < this.buttonPairs.size(); i++) {
            if (this.buttonPairs.get(i).getFirst().equals(first)
                    && this.buttonPairs.get(i).getSecond().equals(second)) {
                index = i;
                break;
            }
        }
        if (index > -1 && index < this.buttonPairs.size()) {
            this.buttonPairs.remove(index);
            this.buttonGrid.removeViewAt(index);
            result = true;
        }

        return result;
    }

    // Simplified ViewGroup laying the buttons out in fixed-size cells
    private class ButtonGrid extends ViewGroup {

        public ButtonGrid(Context context) {
            super(context);
        }

        /**
         * Both setters request a new layout because onMeasure and onLayout read the cell size.
         */
        public void setCellWidth(int width) {
            cellWidth = width;
            requestLayout();
        }

        public void setCellHeight(int height) {
            cellHeight = height;
            requestLayout();
        }

        /**
         * Every child is measured at exactly one cell, whatever it asks for. The grid wants at
         * most two cells wide and one cell tall, passed through resolveSize so the parent's limits
         * apply: with 100-wide cells and three buttons it wants 200 by cellHeight.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = cellWidth;

            int width = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

            final int N = getChildCount();

            for (int i = 0; i < N; i++) {
                View view = getChildAt(i);
                view.measure(width, height);
            }

            int columns = 2;
            int right = (N <= 2) ? N : columns;

            int w = resolveSize(right * cellWidth, widthMeasureSpec);
            int h = resolveSize(1 * cellHeight, heightMeasureSpec);

            setMeasuredDimension(w, h);
        }

        /**
         * Columns come from the width actually granted, at least one; cellWidth must be non-zero
         * or the division throws ArithmeticException. Each child is centered in its cell by half
         * the spare space on each axis.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cellWidth = this.cellWidth;
            int cellHeight = this.cellHeight;

            final int buttonLayoutWidth = r - l;

            int startX = 0;
            int startY = 0;
            int columns = buttonLayoutWidth / cellWidth;
            if (columns < 1) {
                columns = 1;
            }

            int line = 0;
            int offsetX = 0;
            int offsetY = 0;
            final int N = getChildCount();
            // With one or two children they fill cells left to right, starting a new row after
            // columns cells.
            if (N <= 2) {
                line = 0;
                offsetX = 0;
                for (int i = 0; i < N; i++) {
                    View view = getChildAt(i);
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();

                    int extW = cellWidth - width;
                    int extH = cellHeight - height;

                    int newL = startX + offsetX + (extW / 2);
                    int newT = startY + offsetY + (extH / 2);
                    int newR = newL + width;
                    int newB = newT + height;

                    view.layout(newL, newT, newR, newB);

                    if (line >= columns - 1) {
                        line = 0;
                        offsetX = 0;
                        offsetY += cellHeight;
                    } else {
                        line++;
                        offsetX += cellWidth; // 递增X轴
                    }
                }
            } else {

                // 从右至左排版，第一个子视图不参与排版

                line = 0;
                // Starts at x equal to cellWidth and steps left: with 200 px and 100-wide cells,
                // child N-1 goes at x 100 and child N-2 at x 0, after which the row wraps.
                offsetX = cellWidth;
                offsetY = 0;

                for (int i = N - 1; i > 0; i--) {
                    View view = getChildAt(i);
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();

                    int extW = cellWidth - width;
                    int extH = cellHeight - height;

                    int newL = startX + offsetX + (extW / 2);
                    int newT = startY + offsetY + (extH / 2);
                    int newR = newL + width;
                    int newB = newT + height;

                    view.layout(newL, newT, newR, newB);

                    if (line >= columns - 1) {
                        line = 0;
                        offsetX = 0;
                        offsetY += cellHeight;
                    } else {
                        line++;
                        offsetX -= cellWidth; // 递减X轴
                    }
                }
            }
        }

        private int cellWidth;
        private int cellHeight;
    }

    /**
     * Cell size comes from integer resources; the four animators are built here from the delay and
     * interpolator fields, whose initializers have already run.
     */
    private void init(Context context) {
        this.context = context;
        this.buttonGrid = new ButtonGrid(this.context);
        int width = this.context.getResources().getInteger(R.integer.tmp_popup_button_layout_width);
        int height = this.context.getResources()
                .getInteger(R.integer.tmp_popup_button_layout_height);
        this.buttonGrid.setCellWidth(width);
        this.buttonGrid.setCellHeight(height);

        this.buttonPairs = new ArrayList<StringPair>();

        this.transition = new LayoutTransition();

        final PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);
        final PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);
        // The change animator lists the bound and scroll properties that LayoutTransition animates
        // when a sibling is added or removed.
        final PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 1);
        final PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 1);
        final PropertyValuesHolder pvhScrollX = PropertyValuesHolder.ofInt("scrollX", 0, 1);
        final PropertyValuesHolder pvhScrollY = PropertyValuesHolder.ofInt("scrollY", 0, 1);
        // The target is null because LayoutTransition sets each animated child as the target when
        // it runs.
        ObjectAnimator changeAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhLeft, pvhTop,
                pvhRight, pvhBottom, pvhScrollX, pvhScrollY).setDuration(animationDuration);

        // the delay before the animation starts.
        changeAnimator.setStartDelay(this.changeDelay);
        changeAnimator.setInterpolator(this.changeInterpolator);

        // setup change.clone to replace change
        ObjectAnimator changeCloneAnimator = changeAnimator.clone();
        // A clone lets the disappearing-side change carry its own delay and interpolator without
        // altering changeAnimator.
        changeCloneAnimator.setStartDelay(this.changeCloneDelay);
        changeCloneAnimator.setInterpolator(this.changeCloneInterpolator);

        // Appearing buttons keep alpha 1.0 for the whole 30 ms, so they show at once; disappearing
        // ones fade from 1.0 to 0.0.
        ObjectAnimator appearingAnimator = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 1.0f)
                .setDuration(animationDuration);

        // the delay before the animation starts.
        appearingAnimator.setStartDelay(appearDelay);
        appearingAnimator.setInterpolator(this.appearInterpolator);

        ObjectAnimator disappearingAnimator = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.0f)
                .setDuration(animationDuration);

        // the delay before the animation starts.
        disappearingAnimator.setStartDelay(this.disappearDelay);
        disappearingAnimator.setInterpolator(this.disappearInterpolator);

        // set member
        this.changeAnimator = changeAnimator;
        this.changeCloneAnimator = changeCloneAnimator;
        this.appearAnimator = appearingAnimator;
        this.disappearAnimator = disappearingAnimator;

        // set transition
        transition.setAnimator(LayoutTransition.APPEARING, this.appearAnimator);
        transition.setAnimator(LayoutTransition.DISAPPEARING, this.disappearAnimator);
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, this.changeAnimator);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, this.changeCloneAnimator);
        // Only buttonGrid gets the transition, so these animations apply to button changes and not
        // to this layout's own children.
        this.buttonGrid.setLayoutTransition(transition);

        this.editText = new PopupEditText(this.context, this);
        // Zero width with weight 1 gives the edit text all width left after the button grid, which
        // wraps its content and is centered vertically.
        this.editParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        this.buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                0f);
        this.buttonParams.gravity = Gravity.CENTER_VERTICAL;

        // add views
        this.addView(buttonGrid, this.buttonParams);
        // Adding buttonGrid first puts the buttons ahead of the edit text in the row.
        this.addView(editText, this.editParams);
    }

    /**
     * Duration in milliseconds shared by all four animators.
     */
    private final static long animationDuration = 30;
    private Context context;
    private PopupEditText editText;
    private LinearLayout.LayoutParams editParams;
    private LinearLayout.LayoutParams buttonParams;
    /**
     * Kept index-aligned with buttonGrid's children; removeButton depends on it.
     */
    private List<StringPair> buttonPairs;
    private ButtonGrid buttonGrid;
    private LayoutTransition transition;

    /**
     * Read only when init builds the animators; changing these later does not alter the installed
     * transition.
     */
    private long appearDelay = 0;
    private long disappearDelay = 0;
    private long changeDelay = 0;
    private long changeCloneDelay = 0;

    private TimeInterpolator appearInterpolator = new AccelerateInterpolator();
    private TimeInterpolator disappearInterpolator = new DecelerateInterpolator();
    private TimeInterpolator changeInterpolator = new DecelerateInterpolator();
    private TimeInterpolator changeCloneInterpolator = new DecelerateInterpolator();

    Animator appearAnimator;
    Animator disappearAnimator;
    Animator changeAnimator;
    Animator changeCloneAnimator;
}
