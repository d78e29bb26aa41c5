/*
 * Horizontally scrolling tab strip. Its tab row, a LinearLayout of TabItemLayout children, sits
 * inside a FrameLayout container that can also hold a bottom indicator image. Measuring runs
 * top-down: the bar's onMeasure sets maxTabWidth from the available width, each TabItemLayout
 * clamps itself to it, and TabContainer stretches the row to its own width and sizes the
 * indicator. On layout the indicator moves under selectedIndex. onTabClicked notifies
 * TabBarListener, flips selected state on the old and new items, informs per-item view listeners,
 * and scrolls the tab toward the center.
 */
package com.ralrimex.headlines.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrimex.headlines.R;

import java.util.Map;

public class BottomTabBar extends HorizontalScrollView {
    /**
     * -1 equals indexOfChild's result for a view that is not a tab, and onLayout moves the
     * indicator only for indexes above it.
     */
    private static int NO_SELECTION = -1;

    /**
     * Keyed by the first child of a TabItemLayout, which is the view onItemSelected and
     * onItemDeselected look up.
     */
    private Map<View, IOnItemViewSelectedListener> itemViewListeners;
    private TabBarListener tabListener;
    private FrameLayout tabContainer;
    private int selectedIndex = 0;
    private int tabMinWidth;
    /**
     * Width cap in pixels for each TabItemLayout, recomputed in every onMeasure; a value of 0 or
     * less disables the cap.
     */
    private int maxTabWidth;
    private View.OnClickListener tabClickListener;
    private ImageView indicatorView;
    private int tabHeight;
    private LinearLayout tabLayout;
    private DisplayMetrics displayMetrics;

    public BottomTabBar(Context context) {
        super(context);
        init(null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    void init(AttributeSet attrs) {
        Context context = this.getContext();
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Initial cap of 320 dp in pixels: at density 2.0 that is 640 + 0.5, truncated to 640.
        maxTabWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, this.displayMetrics) + 0.5f);

        setHorizontalScrollBarEnabled(false);

        // When the tabs together are narrower than the bar, this stretches the container to the
        // bar's width, and TabContainer then passes that width on to the tab row.
        setFillViewport(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.Adrian_Custom_TabBar);

        // tabHeight comes from the itemMinWidth attribute, and is 80 px when that attribute is
        // absent.
        this.tabHeight = a.getDimensionPixelSize(R.styleable.Adrian_Custom_TabBar_itemMinWidth, 80);
        float tempMinWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, this.displayMetrics);
        this.tabMinWidth = (int) (tempMinWidth + 0.5f);

        boolean hasIndicator = false;
        a.getDrawable(R.styleable.Adrian_Custom_TabBar_itemDivider);
        Drawable indicatorDrawable = null;

        hasIndicator = a.getBoolean(R.styleable.Adrian_Custom_TabBar_hasBottomBar, false);

        // Declaring hasBottomBar without an itemBottomBar drawable fails with
        // IllegalStateException during construction.
        if (hasIndicator) {
            indicatorDrawable = a.getDrawable(R.styleable.Adrian_Custom_TabBar_itemBottomBar);
            if (indicatorDrawable == null) {
                throw new IllegalStateException(
                        "there is a bottombar, please set its drawable attribute");
            }
        }
        a.recycle();

        this.tabLayout = new LinearLayout(this.getContext());
        // Weighted children are measured at least as wide as the largest child, so weighted tabs
        // come out equal.
        this.tabLayout.setMeasureWithLargestChildEnabled(true);
        this.tabContainer = new TabContainer(this.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.tabContainer.addView(this.tabLayout, lp);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(this.tabContainer, params2);
        // Runs after tabContainer exists, since createIndicatorView adds the indicator to it.
        // Because it is added after the tab row, the indicator draws on top of the tabs.
        if (hasIndicator && indicatorDrawable != null) {
            this.setIndicatorDrawable(indicatorDrawable);
        }
        tabClickListener = new TabClickListener();
    }

    class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            onTabClicked(v);
        }

    }

    /**
     * Tab item that measures normally and then, if it is wider than the owner's positive
     * maxTabWidth, measures again at exactly that width. With a cap of 300 px, a natural width of
     * 360 ends at 300, while 250 stays 250.
     */
    class TabItemLayout extends LinearLayout {

        BottomTabBar owner;

        protected TabItemLayout() {
            super(BottomTabBar.this.getContext());
            owner = BottomTabBar.this;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int measureWidth = getMeasuredWidth();
            if (owner.maxTabWidth > 0 && measureWidth > owner.maxTabWidth) {
                int newSpec = View.MeasureSpec.makeMeasureSpec(
                        owner.maxTabWidth, View.MeasureSpec.EXACTLY);
                super.onMeasure(newSpec, heightMeasureSpec);
            }

        }

    }

    class TabContainer extends FrameLayout {

        public TabContainer(Context context) {
            super(context);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int maxTabTotalWidth = BottomTabBar.this.tabLayout
                    .getMeasuredWidth();

            // check is maxTabTotalWidth > itself'width;
            final int width = this.getMeasuredWidth();

            // When the container is wider than the row, the row is measured again at exactly the
            // container's width. A 1080 px container holding 700 px of tabs gives a 1080 px row,
            // so weighted tabs spread to fill it.
            if (width > maxTabTotalWidth) {
                {
                    // remeasure
                    int newSpec = View.MeasureSpec.makeMeasureSpec(width,
                            View.MeasureSpec.EXACTLY);
                    BottomTabBar.this.tabLayout.measure(newSpec,
                            heightMeasureSpec);
                }
            }

            // get first child
            if (BottomTabBar.this.tabLayout.getChildCount() > 0) {
                final View baseTabView = BottomTabBar.this.tabLayout
                        .getChildAt(0);
                final int firstWidth = baseTabView.getMeasuredWidth();

                if (BottomTabBar.this.indicatorView != null) {
                    // The indicator takes the first tab's width and keeps the height it reached in
                    // super.onMeasure.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(
                            firstWidth, View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec
                            .makeMeasureSpec(
                                    BottomTabBar.this.indicatorView
                                            .getMeasuredHeight(),
                                    View.MeasureSpec.EXACTLY);
                    BottomTabBar.this.indicatorView.measure(widthSpec,
                            heightSpec);
                }
            }
        }

        /**
         * Places the indicator at selectedIndex times the width of the last child, so it lines up
         * with a tab when tabs share one width. Top and bottom stay where the BOTTOM gravity put
         * them. With 200 px tabs and selectedIndex 2, it spans 400 to 600.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

            super.onLayout(changed, left, top, right, bottom);

            if (BottomTabBar.this.indicatorView != null) {
                int count = BottomTabBar.this.tabLayout.getChildCount();
                if (count > 0) {
                    int firstChildWidth = BottomTabBar.this.tabLayout
                            .getChildAt(count - 1).getMeasuredWidth();

                    if (BottomTabBar.this.selectedIndex > NO_SELECTION) {
                        int dx = BottomTabBar.this.selectedIndex
                                * firstChildWidth;
                        BottomTabBar.this.indicatorView.layout(dx,
                                BottomTabBar.this.indicatorView.getTop(), dx
                                        + firstChildWidth,
                                BottomTabBar.this.indicatorView.getBottom());
                    }

                }

            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int measuredWidth = View.MeasureSpec
                .getSize(widthMeasureSpec);
        final int count = BottomTabBar.this.tabLayout.getChildCount();
        if (count > 1
                && (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY)) {
            // The cap is 40% of the width with three or more tabs and half with two, never above
            // 320 dp. With 1080 px available, four tabs give 432 and two give the smaller of 540
            // and 320 dp in pixels. One tab or an UNSPECIFIED width gives -1, which means no cap.
            BottomTabBar.this.maxTabWidth = Math
                    .min(count > 2 ? (int) (measuredWidth * 0.4f)
                            : (measuredWidth / 2), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, this.displayMetrics) + 0.5f));
        } else {
            BottomTabBar.this.maxTabWidth = -1;
        }

        // super.onMeasure comes after the cap is set, because the TabItemLayout children read it
        // during this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("NewApi")
    public void setIndicatorDrawable(Drawable mdrawable) {
        if (indicatorView == null) {
            indicatorView = createIndicatorView();
        }

        if (indicatorView != null) {
            indicatorView.setBackgroundDrawable(mdrawable);
        }
    }

    protected ImageView createIndicatorView() {

        ImageView indicatorView = new ImageView(getContext());
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        this.tabContainer.addView(indicatorView, lp);
        return indicatorView;

    }

    /**
     * Does nothing unless tabListener is set, and ignores views that are not in tabLayout.
     * Clicking the selected tab only reports onTabReselected. Otherwise the steps run in order:
     * onTabUnselected for the old index, old item deselected, new item selected, selectedIndex
     * updated, then onTabSelected for the new index. Both paths then scroll toward the tab.
     */
    void onTabClicked(View tabView) {
        if (tabListener != null) {
            final int index = tabLayout.indexOfChild(tabView);
            if (index != NO_SELECTION) {

                // Every child of tabLayout must be a TabItemLayout, or this cast throws
                // ClassCastException.
                TabItemLayout oldSelectedTabView = (TabItemLayout) tabLayout
                        .getChildAt(selectedIndex);

                if (oldSelectedTabView == tabView) {
                    tabListener.onTabReselected(selectedIndex);
                } else {
                    /**
                     * 修改指示器的位置
                     */
                    {

                        tabListener.onTabUnselected(selectedIndex);
                        onItemDeselected(oldSelectedTabView);
                        TabItemLayout newSelectedTabView = (TabItemLayout) tabView;
                        onItemSelected(newSelectedTabView);

                        // onLayout reads this index to place the indicator.
                        selectedIndex = index;
                        tabListener.onTabSelected(index);
                    }
                }
                scrollToTab(index);

            }
        }

    }

    /**
     * Sets the selected state, which drives state-list drawables on the item. It then reports
     * ITEM_VIEW_STATE_SELECTED to the listener registered for the item's first child.
     */
    void onItemSelected(TabItemLayout item) {
        item.setSelected(true);

        View childAt = item.getChildAt(0);
        if (this.hasItemViewListener(childAt)) {
            IOnItemViewSelectedListener listener = this.itemViewListeners
                    .get(childAt);
            if (listener != null) {
                listener.onItemViewSelectedStateChange(childAt,
                        IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
            }
        }

    }

    void onItemDeselected(TabItemLayout item) {
        item.setSelected(false);

        View childAt = item.getChildAt(0);
        if (this.hasItemViewListener(childAt)) {
            IOnItemViewSelectedListener listener = this.itemViewListeners
                    .get(childAt);
            if (listener != null) {
                listener.onItemViewSelectedStateChange(childAt,
                        IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
            }
        }

    }

    boolean hasItemViewListener(View view) {
        return this.itemViewListeners != null
                && this.itemViewListeners.containsKey(view);
    }

    /**
     * Scrolls only when the tab row is wider than the bar, and aims to center the tab. A tab at
     * left 900 and 200 wide in a 1080 px bar gives 900 - 440 = 460. smoothScrollTo clamps targets
     * outside the scroll range, such as a negative one for the first tab.
     */
    void scrollToTab(int position) {
        int tabCount = this.tabLayout.getChildCount();
        int scrollViewWidth = this.tabLayout.getWidth();
        int selfWidth = this.getWidth();
        if (tabCount > position && scrollViewWidth > selfWidth) {
            View child = this.tabLayout.getChildAt(position);

            int desX = child.getLeft() - (getWidth() - child.getWidth()) / 2;
            smoothScrollTo(desX, 0);
        }

    }

    public static interface IOnItemViewSelectedListener {
        static int ITEM_VIEW_STATE_SELECTED = 1;
        static int ITEM_VIEW_STATE_UNSELECTED = 2;

        void onItemViewSelectedStateChange(View itemViewL, int state);
    }

    /**
     * A change of tab sends onTabUnselected before onTabSelected; a repeat click sends only
     * onTabReselected.
     */
    public interface TabBarListener {

        public abstract void onTabSelected(int index);

        public abstract void onTabUnselected(int index);

        public abstract void onTabReselected(int index);

    }

}
