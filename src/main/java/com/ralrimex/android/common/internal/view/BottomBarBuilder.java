/*
 * Drives a bottom action bar inside a BottomBarContainer. The constructor inflates a fixed
 * framework of four equal-width action buttons and an expand button, and refreshMenu maps the
 * visible items of an internal MenuBuilder onto those buttons. The remaining items go to an
 * overflow popup or a sliding menu, depending on the style. Callers fill the menu through getMenu
 * or inflateMenu, then call refreshMenu. show and hide switch the container's visibility,
 * optionally with lazily built animator sets, and each first ends the other's running animation.
 * animateOnPageScroll slides and fades the bar during pager scrolls and holds back a show until
 * scrolling settles; custom style replaces the framework with a single caller view.
 */
package com.ralrimex.android.common.internal.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.ralrimex.android.common.R;
import com.ralrimex.android.common.view.BottomBar;
import com.ralrimex.android.common.view.slide.SlidingMenu;
import com.ralrimex.android.common.widget.XBottomBarActionView;
import com.ralrimex.android.menu.VisibleMenuItems;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.PopupMenu;

import java.util.ArrayList;

public class BottomBarBuilder implements BottomBar {

    private Context context;
    private BottomBarContainer container;
    private LinearLayout buttonPanel;
    private ImageButton expandButton;
    /**
     * Slot i of this array, of actionItems and of actionButtonIds describe the same button, which
     * sits at child index i + 1 of buttonPanel.
     */
    private XBottomBarActionView[] actionButtons = new XBottomBarActionView[4];
    /**
     * One quarter of the screen width minus the panel's left and right padding, computed once in
     * the constructor and applied to both built-in buttons and item action views.
     */
    private int actionButtonWidth;
    private MenuBuilder menu;
    private MenuItemImpl[] actionItems = new MenuItemImpl[4];
    private int[] actionButtonIds = new int[] {
            R.id.bottombar_item1,
            R.id.bottombar_item2,
            R.id.bottombar_item3,
            R.id.bottombar_item4
    };
    private BottomBarStyle style = BottomBarStyle.BOTTOM_BAR_NORMAL_STYLE;
    /**
     * Visible menu items that did not get an action slot; rebuilt on each refreshMenu outside
     * custom style.
     */
    private ArrayList<MenuItemImpl> overflowItems;
    private SlidingMenu slidingMenu;
    private PopupMenu overflowMenu;
    private View customView;
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;
    private int height;
    private boolean containerPopulated;
    /**
     * True while a page scroll offset lies in the middle band, so show defers itself instead of
     * appearing mid-transition.
     */
    private boolean scrolling = false;
    /**
     * Set by show while scrolling; animateOnPageScroll makes the container visible once scrolling
     * ends, and hide clears it so a deferred show cannot reappear after a hide.
     */
    private boolean showPending = false;

    /**
     * Previous offset passed to animateOnPageScroll, used to tell the scroll direction.
     */
    private float lastScrollOffset = 0f;

    /**
     * Children inflated from the framework layout, kept so resetContainer can put them back after
     * removeAllViews.
     */
    private View[] frameworkViews;

    public BottomBarBuilder(Context context, BottomBarContainer container) {
        this.context = context;
        this.container = container;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_framework, this.container);
        // Capture the children right after inflation, before anything else is added, so
        // frameworkViews holds exactly the framework.
        frameworkViews = new View[this.container.getChildCount()];
        for (int i = 0; i < frameworkViews.length; i++) {
            frameworkViews[i] = this.container.getChildAt(i);
        }

        this.container.setLayoutListener(new BottomBarContainer.LayoutListener() {

            @Override
            public void onLayoutChanged(int left, int top, int right, int bottom) {
                // Re-lays out an open overflow popup when the container moves, so it stays with
                // its anchor.
                if (overflowMenu != null && overflowMenu.isShowing()) {
                    overflowMenu.updateLayout();
                }
            }

        });

        buttonPanel = (LinearLayout) container.findViewById(R.id.bottombar_button_panel);

        // For example, a 1080 px wide screen with 24 px padding on each side gives (1080 - 24 -
        // 24) / 4 = 258 px per button.
        actionButtonWidth = (this.context.getResources().getDisplayMetrics().widthPixels
                - this.context.getResources().getDimensionPixelSize(
                        R.dimen.bottombar_button_layout_padding_left)
                - this.context.getResources().getDimensionPixelSize(
                        R.dimen.bottombar_button_layout_padding_right))
                / 4;

        for (int i = 0; i < 4; i++) {
            actionButtons[i] = (XBottomBarActionView) container.findViewById(actionButtonIds[i]);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionButtons[i]
                    .getLayoutParams();
            params.width = actionButtonWidth;
            actionButtons[i].setLayoutParams(params);
        }

        expandButton = (ImageButton) container.findViewById(R.id.bottombar_expand_view);
        height = this.context.getResources().getDimensionPixelSize(R.dimen.bottombar_height);

        menu = new MenuBuilder(context);
    }

    @Override
    public void setBottomBarStyle(BottomBarStyle style) {
        this.style = style;
        resetContainer();
    }

    /**
     * Removes every child, including the inflated framework. Outside custom style the framework
     * views found in the constructor are added back.
     */
    private void resetContainer() {
        this.container.removeAllViews();
        if (style != BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE) {
            for (View view : frameworkViews) {
                this.container.addView(view);
            }
        }
        containerPopulated = false;
    }

    public void refreshMenu() {

        if (style != BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE) {
            for (int i = 0; i < actionItems.length; i++) {
                actionItems[i] = null;
            }

            // Starts with every visible item as overflow; the loop below pulls action-button items
            // out of this list.
            overflowItems = new ArrayList<MenuItemImpl>(VisibleMenuItems.getVisibleItems(menu));

            int totalItems = overflowItems.size();

            if (totalItems == 0) {
                LogUtils.debug("BottomBarBuilder", "BottomBar hide because no menu");
                // Returning here skips the style switch, so the expand button keeps whatever state
                // the previous refresh gave it.
                hide(false);
                return;
            } else {
                show(false);
            }

            int itemCount = 0;

            // Move up to four items that require an action button out of the overflow list
            for (int i = 0; i < totalItems; i++) {
                if (overflowItems.get(i).requiresActionButton() && (actionItems[itemCount] == null)) {
                    actionItems[itemCount] = overflowItems.get(i);
                    // Removing shifts later items down one place, so i and totalItems are both
                    // decremented to visit the next item without skipping it.
                    overflowItems.remove(i);
                    i--;
                    totalItems--;
                    // The post-increment compares the old count, so the loop breaks right after
                    // the fourth slot is filled; further action-button items stay in the overflow
                    // list.
                    if (itemCount++ >= 3)
                        break;
                }
            }

            for (int i = 0; i < 4; i++) {

                if (actionItems[i] != null) {
                    View actionView = actionItems[i].getActionView();

                    // An item that brings its own view puts it in the button's panel position at
                    // the shared width; a built-in button set as an action view on an earlier
                    // refresh is recognised by isActionButton and refilled instead.
                    if (actionView != null && !isActionButton(actionView)) {
                        buttonPanel.removeViewAt(i + 1);
                        buttonPanel.addView(actionView, i + 1);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionView
                                .getLayoutParams();
                        params.width = actionButtonWidth;
                        actionView.setLayoutParams(params);
                    } else {

                        // Puts the built-in button back if a custom action view replaced it on an
                        // earlier refresh.
                        if (actionButtons[i].getParent() != buttonPanel) {
                            buttonPanel.removeViewAt(i + 1);
                            buttonPanel.addView(actionButtons[i], i + 1);
                        }

                        // With no icon, the icon view is hidden.
                        if (actionItems[i].getIcon() != null) {
                            actionButtons[i].getIconView().setVisibility(View.VISIBLE);
                            actionButtons[i].setIconDrawable(actionItems[i].getIcon());
                        } else {
                            actionButtons[i].getIconView().setVisibility(View.GONE);
                        }
                        actionButtons[i].setTitle(actionItems[i].getTitle());

                        // A fresh listener is set on each refresh, so a click always invokes the
                        // item currently in this slot.
                        actionButtons[i].setOnClickListener(new MenuItemClickListener(actionItems[i]));
                        actionButtons[i].setEnabled(actionItems[i].isEnabled());

                        actionButtons[i].setVisibility(View.VISIBLE);
                        // Registers the built-in button as the item's action view, so the next
                        // refresh takes this branch again rather than swapping it out.
                        actionItems[i].setActionView(actionButtons[i]);

                    }
                } else {
                    // Empty slots still get their built-in button restored and then hidden, so
                    // index i + 1 always holds a view for the next refresh.
                    if (actionButtons[i].getParent() != buttonPanel) {
                        buttonPanel.removeViewAt(i + 1);
                        buttonPanel.addView(actionButtons[i], i + 1);
                    }
                    actionButtons[i].setVisibility(View.GONE);
                }

            }
        }

        switch (style) {
            case BOTTOM_BAR_NORMAL_STYLE:
            {
                // if no overflow items, hide the button
                if (overflowItems.size() > 0) {
                    if (overflowMenu == null) {
                        overflowMenu = createOverflowMenu();
                    }

                    expandButton.setVisibility(View.VISIBLE);
                    expandButton.setImageResource(R.drawable.bottombar_expand_menu_selector);
                    expandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleOverflowMenu();
                        }
                    });
                } else {
                    expandButton.setVisibility(View.GONE);
                }

                break;
            }

            case BOTTOM_BAR_SLIDE_STYLE:
            {
                // Slide style always shows the expand button; a click does nothing until
                // attachSlidingMenu has supplied a menu.
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setImageResource(R.drawable.bottombar_expand_slider_selector);
                expandButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (slidingMenu != null) {
                            slidingMenu.toggle();
                        }
                    }
                });
                break;
            }

            case BOTTOM_BAR_CUSTOM_STYLE:
            {
                break;
            }

            default:
                throw new IllegalArgumentException("[NORTHWIND] unknown type");
        }
    }

    /**
     * Identity comparison against the four built-in buttons, used to tell them apart from
     * item-supplied action views.
     */
    private boolean isActionButton(View view) {
        for (XBottomBarActionView button : actionButtons) {
            if (button == view) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public void inflateMenu(int resId) {
        // Items are added to the same menu each time, so inflating twice adds the items twice;
        // refreshMenu must be called to show them.
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(resId, menu);
    }

    @Override
    public void attachSlidingMenu(SlidingMenu slidingMenu) {
        // Only slide style uses the sliding menu, so the style has to be set before attaching.
        if (style != BottomBarStyle.BOTTOM_BAR_SLIDE_STYLE) {
            throw new IllegalStateException("[NORTHWIND] set BOTTOM_BAR_SLIDE_STYLE first");
        }
        this.slidingMenu = slidingMenu;
    }

    @Override
    public void hide() {
        hide(false);
    }

    @Override
    public void show() {
        show(false);
    }

    @Override
    public void show(boolean animation) {
        LogUtils.debug("BottomBarBuilder", "BottomBar show: animation=" + animation);

        // Custom style skips the menu, animation and scroll checks and only toggles visibility.
        if (style == BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE) {
            if (container.getVisibility() == View.GONE) {
                container.setVisibility(View.VISIBLE);
            }
        } else {

            // With an empty menu the bar stays hidden, since the framework would show no buttons.
            if (menu.size() <= 0) {
                LogUtils.debug("BottomBarBuilder", "BottomBar show return because no menu");
                return;
            }

            if (hideAnimator != null && hideAnimator.isRunning()) {
                // Ending a running hide runs its end listener, which sets the container GONE and
                // resets translation and alpha, so the visibility check below lets this show
                // continue.
                hideAnimator.end();
            }

            if (container.getVisibility() == View.VISIBLE) {
                LogUtils.debug("BottomBarBuilder", "BottomBar show return because mContainer visible");
                return;
            }

            // The show is recorded rather than performed; animateOnPageScroll shows the container
            // without animation once the offset leaves the middle band.
            if (scrolling) {
                showPending = true;
                LogUtils.debug("BottomBarBuilder", "BottomBar show return because mOnPageScrollAnimation");
                return;
            }

            if (animation) {
                // The set is built once and reused, so later changes to height or buttonPanel
                // translation do not alter its start value.
                if (showAnimator == null) {
                    showAnimator = new AnimatorSet();

                    // With a bar height of 144 px the panel starts about 144 / 0.618 ≈ 233 px
                    // below its place and rises to 0 while the container fades in over 450 ms.
                    float startY = height / 0.618f;
                    ObjectAnimator buttonPanelAnimator = ObjectAnimator.ofFloat(buttonPanel,
                            "translationY", startY, 0);
                    buttonPanelAnimator.setDuration(450);

                    ObjectAnimator containerAlphaAnimator = ObjectAnimator.ofFloat(container,
                            "alpha", 0f, 1f);
                    containerAlphaAnimator.setDuration(450);

                    showAnimator.play(buttonPanelAnimator).with(containerAlphaAnimator);

                    showAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            container.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });

                }
                // A repeated animated show while one is running is ignored rather than restarted.
                if (showAnimator.isRunning()) {
                    LogUtils.debug("BottomBarBuilder", "BottomBar show return because Animation running");
                    return;
                } else {
                    showAnimator.start();
                }
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide(boolean animation) {
        LogUtils.debug("BottomBarBuilder", "BottomBar hide: animation=" + animation);

        if (style == BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE) {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
            }
        } else {
            // Ending a running show first keeps its end listener from making the container visible
            // again after this hide.
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.end();
            }
            showPending = false;
            // Unlike show, hide does not check the menu, so it works even when the menu is empty.
            if (container.getVisibility() == View.GONE) {
                return;
            }

            if (animation) {
                if (hideAnimator == null) {
                    hideAnimator = new AnimatorSet();

                    float endY = height / 0.618f;
                    ObjectAnimator buttonPanelAnimator = ObjectAnimator.ofFloat(buttonPanel,
                            "translationY", 0, endY);
                    buttonPanelAnimator.setDuration(200);

                    ObjectAnimator containerAlphaAnimator = ObjectAnimator.ofFloat(container,
                            "alpha", 1f, 0f);
                    containerAlphaAnimator.setDuration(200);

                    hideAnimator.play(buttonPanelAnimator).with(containerAlphaAnimator);

                    hideAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Translation and alpha are restored once the bar is GONE, so a later
                            // show without animation displays it in its normal position.
                            container.setVisibility(View.GONE);
                            buttonPanel.setTranslationY(0f);// reset buttonPanelAnimator
                            container.setAlpha(1f);// reset containerAlphaAnimator
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                }
                if (hideAnimator.isRunning()) {
                    return;
                } else {
                    hideAnimator.start();
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public void toggleOverflowMenu() {
        if (overflowMenu == null || expandButton == null) {
            return;
        }

        // The anchor is set on every toggle, so the popup always opens from the current expand
        // button.
        overflowMenu.setAnchorView(expandButton);

        if (overflowMenu.isShowing()) {
            overflowMenu.closeAll();
        } else if (overflowItems != null && overflowItems.size() > 0) {
            overflowMenu.showList(overflowItems);
        }
    }

    private PopupMenu createOverflowMenu() {
        final PopupMenu popupMenu = new PopupMenu(context);
        popupMenu.setModalMode(false);
        popupMenu.setArrowOrientation(MenuHelper.ArrowOrientation.Left_Down);
        popupMenu.setDismissOnItemClick(true);
        boolean tempIsNeedAnim = true;
        try {
            // If reading this boolean resource throws, the default of true is kept and the popup
            // animates.
            tempIsNeedAnim = context.getResources().getBoolean(R.bool.is_main_menu_need_animation);
        } catch (Exception e) {
        }

        popupMenu.setUseAnimation(tempIsNeedAnim);

        return popupMenu;
    }

    @Override
    public void animateOnPageScroll(float positionOffset) {
        animateOnPageScroll(positionOffset, false);
    }

    @Override
    public void animateOnPageScroll(float positionOffset, boolean animate) {

        // Hysteresis: scrolling stops once the offset rises above 0.55 or falls below 0.45. For
        // example, moving from 0.3 to 0.5 sets scrolling, and moving on to 0.6 clears it.
        if ((positionOffset >= lastScrollOffset && positionOffset > 0.55f)
                || (positionOffset <= lastScrollOffset && positionOffset < 0.45f)) {
            scrolling = false;
            if (showPending) {
                container.setVisibility(View.VISIBLE);
                showPending = false;
            }
        } else {
            scrolling = true;
        }
        lastScrollOffset = positionOffset;

        // Peaks at 0.5 halfway between pages and is 0 at offsets 0 and 1; for example, 0.25 and
        // 0.75 both give 0.25.
        float positionArc = 0.5f - Math.abs(positionOffset - 0.5f);

        // At the halfway point the panel drops height / 0.618. With height 144 and offset 0.25
        // that is 144 / 0.618 / 0.5 × 0.25 ≈ 116.5 px.
        float buttonPanelTranslationY = height / 0.618f / 0.5f * positionArc;
        buttonPanel.setTranslationY(buttonPanelTranslationY);

        if (animate) {

            expandButton.setTranslationY(buttonPanelTranslationY);
            // Alpha reaches 0 at the halfway point, and the container's own shift there is exactly
            // height, since the 0.618 factors cancel.
            container.setAlpha(1f - positionArc * 2);
            container.setTranslationY(buttonPanelTranslationY * 0.618f);

        } else {
            // Without animate, only the button panel moves; earlier container and expand button
            // offsets are cleared.
            expandButton.setTranslationY(0f);// reset
            container.setAlpha(1f);// reset
            container.setTranslationY(0f);// reset
        }
    }

    @Override
    public void setBottomBarCustomView(View customView) {
        if (this.style != BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE) {
            throw new IllegalStateException("[XXTX] set BOTTOM_BAR_CUSTOM_STYLE first");
        }

        this.customView = customView;

        // Every existing child, framework included, is dropped; switching back to another style
        // through setBottomBarStyle restores the framework but not this view.
        container.removeAllViews();
        container.addView(this.customView);
    }

    @Override
    public View getBottomBarCustomView() {
        // Returns null outside custom style even if a view was set earlier.
        return this.style == BottomBarStyle.BOTTOM_BAR_CUSTOM_STYLE ? this.customView : null;
    }

    /**
     * Bound to one menu item; refreshMenu creates a new instance each time it fills a slot.
     */
    class MenuItemClickListener implements View.OnClickListener {

        private MenuItemImpl menuItem;

        public MenuItemClickListener(MenuItemImpl menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            menuItem.invoke();
        }
    }

}
