/*
 * Builds a horizontally scrolling tab strip whose content is a FrameLayout holding an indicator
 * image drawn beneath a LinearLayout of tab views. onMeasure derives tabMaxWidth, a width cap that
 * each AnimationTabItemLayout reads while measuring itself. onMeasure also reselects the current
 * tab when an exact-width measure changes the view's width. setSelectedTab marks the chosen child
 * selected, sizes and places the indicator under it, then posts a runnable that scrolls the tab to
 * the centre. That runnable is removed on detach and posted again on attach, while
 * AnimationVisibilityListener keeps the view visible as an animator runs.
 */
package com.ralrimex.android.common.internal.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.TabBar;

/**
 * This class represents the container view of the AB tab bar
 */
public class AnimationTabContainerView extends HorizontalScrollView implements
        AdapterView.OnItemSelectedListener {
    private final static TimeInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Pending centring scroll, non-null from scrollToTab until it runs, and kept while detached so
     * onAttachedToWindow can post it again.
     */
    Runnable scrollRunnable;
    private LinearLayout tabLayout;
    private int selectedPosition;
    private int fixedTabWidth;
    private int indicatorPosition = -1;
    /**
     * Last position and fractional offset applied by moveIndicator; updateIndicator moves the
     * indicator only while this offset is exactly zero.
     */
    private float indicatorOffset = 0.0F;
    private Drawable indicatorBackground;
    private ImageView indicator;
    /**
     * When true, setSelectedTab leaves the indicator where it is and only updates selection and
     * scroll.
     */
    private boolean indicatorPending = false;
    /**
     * Widest a single tab may measure, in pixels, or -1 for no cap; package-visible so the item
     * layout can read it.
     */
    int tabMaxWidth;
    private int tabHeight;
    protected final AnimationVisibilityListener animatorListener = new AnimationVisibilityListener();
    protected Animator currentAnimator;

    public AnimationTabContainerView(Context context) {
        super(context);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // do not take focus
        setFocusable(false);

        Resources res = context.getResources();
        // Used as the minimum height so the strip keeps at least this height even with no tabs.
        tabHeight = res.getDimensionPixelSize(R.dimen.topbar_hastab_height);
        setMinimumHeight(tabHeight);

        // create container
        addView(createContainer(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.topbar_tab_indicator_bg);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An EXACTLY width turns on fill-viewport, stretching the tab row to at least the given
        // width.
        boolean lockedExpanded = mode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        int childCount = tabLayout.getChildCount();
        // Example: with an exact or at-most width of 1000 px, three or more tabs are capped at 400
        // px each and two tabs at 500 px; a single tab or an UNSPECIFIED width gives -1, meaning
        // no cap.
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

        // The height spec handed to super is the incoming one unless fixedTabWidth is positive, in
        // which case it is an exact spec of that many pixels.
        int width = fixedTabWidth > 0 ? MeasureSpec.makeMeasureSpec(fixedTabWidth,
                MeasureSpec.EXACTLY) : heightMeasureSpec;

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, width);
        int newWidth = getMeasuredWidth();
        // A width change under a fixed width moves tab positions, so reselecting repositions the
        // indicator and recomputes the centring scroll for selectedPosition.
        if (lockedExpanded && (oldWidth != newWidth)) {
            setSelectedTab(selectedPosition);
        }
    }

    /**
     * A position outside 0..count-1, such as -1, clears every child's selection and neither moves
     * the indicator nor scrolls, though selectedPosition still stores it.
     */
    public void setSelectedTab(int position) {
        this.selectedPosition = position;
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = i == position;
            child.setSelected(isSelected);
            if (isSelected) {
                if (!indicatorPending) {
                    updateIndicator(tabCount, position);
                }
                scrollToTab(position);
            }
        }
    }

    private void updateIndicator(int tabCount, int position) {
        // Repositions only when the last applied offset is exactly zero, so an indicator left
        // between two tabs by a nonzero offset stays there.
        if (position != -1 && Float.compare(indicatorOffset, 0.0F) == 0) {
            moveIndicator(tabCount, position, 0.0F);
        }
    }

    private void moveIndicator(int tabCount, int position, float positionOffset) {
        // The tabCount > 0 guard also keeps layoutIndicator from dividing by zero.
        if (position != -1 && tabCount > 0) {
            layoutIndicator(tabCount, position, positionOffset);
            indicatorOffset = positionOffset;
            indicatorPosition = position;
        }
    }

    private void layoutIndicator(int tabCount, int position, float positionOffset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator
                .getLayoutParams();
        // Width is the display width split over at most four slots, not this view's width.
        // Example: a 1080 px display with 3 tabs gives 360 px, and position 1 with offset 0.5
        // gives leftMargin 360 + 180 = 540; with 6 tabs each slot is 270 px.
        params.width = getResources().getDisplayMetrics().widthPixels
                / ((tabCount > 4) ? 4 : tabCount);
        params.leftMargin = params.width * position
                + (int) (params.width * positionOffset);
        indicator.setLayoutParams(params);
    }

    private View createContainer() {
        FrameLayout layout = new FrameLayout(getContext());
        indicator = new ImageView(getContext());
        indicator.setImageDrawable(null);
        // The indicator is drawn as a background, from indicatorBackground if set, otherwise the
        // default arrow resource. Added first, it is drawn under the tabs; its MATCH_PARENT height
        // spans the strip, and layoutIndicator replaces its width.
        if (indicatorBackground == null) {
            indicator.setBackgroundResource(R.drawable.topbar_tab_indicator_arrow);
        } else {
            indicator.setBackgroundDrawable(indicatorBackground);
        }
        layout.addView(indicator, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // tabLayout is assigned here during construction; onMeasure, setSelectedTab and
        // scrollToTab all rely on it being non-null.
        tabLayout = createTabLayout();
        layout.addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private LinearLayout createTabLayout() {
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setFocusable(false);
        tabLayout.setMeasureWithLargestChildEnabled(true);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tabLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Bring the selected tab position into view in the ScrollView.
     *
     * @param position the position for the tab we want brought into view
     */
    public void scrollToTab(int position) {
        // position must be a valid child index; otherwise child is null when the runnable reads
        // its bounds.
        final View child = tabLayout.getChildAt(position);

        // Removing the earlier pending scroll first means only the latest request runs.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centres the tab by subtracting half the leftover width from its left edge, using
                // bounds read at run time. Example: tab left 600, width 200, view width 1000 gives
                // 600 - 400 = 200.
                int scrollPos = child.getLeft()
                        - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field marks the scroll as done so onAttachedToWindow will not post
                // it again.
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
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The runnable is only removed from the queue, not cleared, so a scroll requested before
        // detaching still runs after the next attach.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        super.onDetachedFromWindow();
    }

    protected class AnimationVisibilityListener implements Animator.AnimatorListener {
        private int savedVisibility;
        private boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            // Forces the view visible for the run, records the animator as current and resets the
            // cancel flag left by any earlier run.
            setVisibility(View.VISIBLE);
            currentAnimator = animation;
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A cancelled run leaves currentAnimator set and the visibility unchanged; only a run
            // that completes clears the animator and applies savedVisibility.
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

    private class AnimationTabItemLayout extends LinearLayout {
        AnimationTabContainerView container;
        private TabBar.Tab tab;

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures at natural size first, then remeasures at exactly tabMaxWidth when wider.
            // Example: with a 400 px cap a tab wanting 450 px is set to 400 px, while a 300 px tab
            // keeps 300 px.
            if (container.tabMaxWidth > 0
                    && getMeasuredWidth() > container.tabMaxWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(container.tabMaxWidth,
                                MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public TabBar.Tab getTab() {
            return tab;
        }

        protected AnimationTabItemLayout() {
            super(null);
        }
    }

    /**
     * view must be an AnimationTabItemLayout, since it is cast before its tab is dispatched; any
     * other view makes the cast fail.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        ((AnimationTabItemLayout) view).getTab().dispatch();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
