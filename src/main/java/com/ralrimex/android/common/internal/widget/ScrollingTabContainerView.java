/*
 * Holds tabs in a horizontally scrolling row that sizes to its content, with dividers drawn
 * between neighbouring tabs. onMeasure computes tabMaxWidth, which each ScrollingTabItemLayout
 * reads to cap its own width. It also reselects the current tab when an exact-width measure
 * changes the view's width. setSelectedTab marks one child selected and posts a runnable that
 * scrolls it to the centre; detach removes that runnable and attach posts it again.
 * ScrollingVisibilityListener shows the view while an animator runs and restores a saved
 * visibility when the run completes.
 */
package com.ralrimex.android.common.internal.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.DividerLinearLayout;
import com.ralrimex.android.view.TabBar;

/**
 * This class represents the container view of the AB tab bar
 * we use this class to store our tabs and its therefore sometimes referred to
 * as the 'tabbar'
 */
public class ScrollingTabContainerView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {

    private final static TimeInterpolator interpolator = new DecelerateInterpolator();
    private LinearLayout tabLayout;
    private int selectedPosition;
    private int fixedTabWidth;
    int tabMaxWidth;
    private int tabHeight;
    protected final ScrollingVisibilityListener animatorListener = new ScrollingVisibilityListener();
    protected Animator currentAnimator;

    public ScrollingTabContainerView(Context context) {
        super(context);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // do not take focus
        setFocusable(false);
        Resources res = context.getResources();
        tabHeight = res.getDimensionPixelSize(R.dimen.tab_bar_height);
        setMinimumHeight(tabHeight);

        // create container
        tabLayout = createTabLayout();
        // The row wraps its content in width and fills the height, so with few tabs it stays
        // narrower than the view unless onMeasure turns on fill-viewport.
        addView(tabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An EXACTLY width turns on fill-viewport, stretching the row across the full width.
        boolean lockedExpanded = mode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        int childCount = tabLayout.getChildCount();
        // Example: an AT_MOST width of 720 px with 4 tabs caps each at 288 px, and with 2 tabs at
        // 360 px; one tab, or UNSPECIFIED mode, leaves -1, meaning no cap.
        if ((childCount > 1)
                && (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
            } else {
                tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabMaxWidth = -1;
        }

        // Only a positive fixedTabWidth replaces the incoming height spec, with an exact spec of
        // that size.
        int width = fixedTabWidth > 0 ? MeasureSpec.makeMeasureSpec(fixedTabWidth,
                MeasureSpec.EXACTLY) : heightMeasureSpec;

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, width);
        int newWidth = getMeasuredWidth();
        // Reselecting after a width change recomputes the centring scroll against the new width.
        if (lockedExpanded && (oldWidth != newWidth)) {
            setSelectedTab(selectedPosition);
        }
    }

    /**
     * Only the matching child is selected and scrolled to; an out-of-range position deselects
     * every tab and schedules no scroll.
     */
    public void setSelectedTab(int position) {
        this.selectedPosition = position;
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = i == position;
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(position);
            }
        }
    }

    private LinearLayout createTabLayout() {
        LinearLayout tabLayout = new DividerLinearLayout(getContext());
        tabLayout.setFocusable(false);
        // Dividers go only between tabs, never before the first or after the last.
        tabLayout.setShowDividers(DividerLinearLayout.SHOW_DIVIDER_MIDDLE);
        tabLayout.setDividerDrawable(getContext().getResources().getDrawable(
                R.drawable.yl_tab_divider));
        tabLayout.setMeasureWithLargestChildEnabled(true);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tabLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pending centring scroll, cleared by the runnable once it finishes; it stays set while
     * detached so onAttachedToWindow can post it again.
     */
    Runnable scrollRunnable;

    /**
     * Bring the selected tab position into view in the ScrollView.
     *
     * @param position the position for the tab we want brought into view
     */
    public void scrollToTab(int position) {
        final View child = tabLayout.getChildAt(position);

        // Cancelling the earlier request first means rapid selections scroll only to the last tab
        // chosen.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: tab left 900, width 300, view width 720 gives 900 - 210 = 690. A
                // negative result for an early tab is clamped by smoothScrollTo to the scroll
                // range.
                int scrollPos = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // kick off the runner
        if (scrollRunnable != null) {
            // Posts again a scroll that was still pending when the view was detached.
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        super.onDetachedFromWindow();
    }

    protected class ScrollingVisibilityListener implements Animator.AnimatorListener {
        private int savedVisibility;
        private boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            setVisibility(View.VISIBLE);
            currentAnimator = animation;
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After a cancel the visibility stays as it is and currentAnimator keeps the cancelled
            // animator.
            if (!cancelled) {
                currentAnimator = null;
                setVisibility(savedVisibility);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Keeps onAnimationEnd from restoring the saved visibility
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private class ScrollingTabItemLayout extends LinearLayout {
        ScrollingTabContainerView container;
        private TabBar.Tab tab;

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The cap applies only when positive; remeasuring with an EXACTLY spec makes the item
            // and its children lay out at the cap.
            if (container.tabMaxWidth > 0 && getMeasuredWidth() > container.tabMaxWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(container.tabMaxWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }

        public TabBar.Tab getTab() {
            return tab;
        }

        protected ScrollingTabItemLayout() {
            super(null);
        }
    }

    /**
     * view must be a ScrollingTabItemLayout, because it is cast before its tab's dispatch is
     * called.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        ((ScrollingTabItemLayout) view).getTab().dispatch();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
