/*
 * Builds and drives an activity's top bar inside a caller-supplied container. The constructor
 * inflates a fixed framework layout into that container. setTopBarStyle then clears the content
 * panel and inflates the layout for the chosen style, and each style-specific setter throws
 * IllegalStateException unless that style is active. The expected call order is setTopBarStyle
 * first, then title and subtitle, then the style-specific setters. Items inflated into a single
 * MenuBuilder are mapped by refreshMenuButtons onto up to three image buttons, and any that do not
 * fit go into a lazily created popup for the overflow button. Title, subtitle, listeners and
 * cached height are fields that persist until the next setTopBarStyle resets them.
 */
package com.ralrimex.android.common.internal.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.ralrimex.android.common.R;
import com.ralrimex.android.common.internal.app.ActivityTabBar;
import com.ralrimex.android.common.internal.app.TabBarImpl;
import com.ralrimex.android.common.internal.widget.TopBarDropView;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.menu.VisibleMenuItems;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.PopupMenu;
import com.ralrimex.android.view.TabBar;
import com.ralrimex.android.view.TextImage;
import com.ralrimex.android.view.cooperation.ContactLinkDialog;

import java.util.ArrayList;

public class TopBarImpl implements TopBar {

    /**
     * Starts as the gone style, so the title and subtitle setters throw until setTopBarStyle has
     * been called.
     */
    private TopBar.TopBarStyle style = TopBarStyle.TOP_BAR_GONE_STYLE;

    private Activity activity;
    /**
     * The outer view handed to the constructor; it receives the framework layout, and hide and
     * show toggle its visibility.
     */
    private ViewGroup container;
    /**
     * Emptied and refilled on every style change; custom views and the full tab bar are placed
     * directly in it.
     */
    private ViewGroup contentPanel;
    private ViewGroup miniTabContainer;
    private View miniTabDivider;
    /**
     * Root of the current style's title layout. In the drop-list tab style it is the droplist
     * panel instead. It is null after a reset and in styles without a title area; title and
     * subtitle updates look up their text views inside it.
     */
    private View titleView;
    private ImageButton upButton;
    private ImageView buttonDivider;
    private CharSequence editTextTitle;
    private Button editTextButton;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence pendingText;

    /**
     * Zero means not yet computed. getHeight fills it, and it is cleared when mini tab visibility
     * changes or the style is reset.
     */
    private int cachedHeight;

    private View customView;

    /**
     * Default up-button action, forwarding to the activity's back handling;
     * setUpViewOnClickListener(null) restores it.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    };

    /**
     * Applied whenever a style inflates the up button. The drop-list styles force it to false and
     * the text edit style forces it to true, and the value carries over into later setTopBarStyle
     * calls.
     */
    private boolean displayUpView;
    private boolean miniTabBarVisible;

    private TabBar tabBar;
    private TabBar miniTabBar;

    /**
     * True only after a style has filled all three menuButtons entries from its own layout.
     * refreshMenuButtons returns early otherwise, because the array would hold null entries or
     * buttons from a removed layout.
     */
    private boolean menuReady;
    private com.android.internal.view.menu.MenuBuilder menu;

    /**
     * Paired by index with menuButtonItems: the item in slot i is displayed and clicked through
     * button i.
     */
    private ImageButton menuButtons[] = new ImageButton[3];
    private MenuItemImpl menuButtonItems[] = new MenuItemImpl[3];

    /**
     * Visible items that were not promoted to buttons; the overflow popup shows this list.
     */
    private ArrayList<MenuItemImpl> overflowItems;
    private PopupMenu popupMenu;
    /**
     * Slot index of the button currently acting as the overflow button, used by showOverflowMenu
     * as the popup anchor.
     */
    private int overflowIndex = 0;

    private LayoutInflater inflater;

    private View.OnClickListener cooperationListener;
    private int cooperationType;
    /**
     * Decides whether the title or the subtitle text is passed to ContactLinkDialog as the phone
     * number.
     */
    private boolean cooperationUseSubtitle;

    private View.OnClickListener batchExitListener;
    /**
     * Select-all/clear-all toggle of the batch edit style; notifyBatchStateChanged keeps its label
     * in step with the callback's counts.
     */
    private TextImage batchOpView;

    private BatchCallBack batchCallBack;

    private ButtonStyleClickListener buttonStyleListener;

    /**
     * Only the shared framework parts are built here: content panel, mini tab container and
     * divider. The MenuBuilder is created once and survives style changes, so items inflated into
     * it stay available for later refreshes.
     */
    public TopBarImpl(Activity activity, ViewGroup topBarLayout) {
        this.activity = activity;
        this.container = topBarLayout;
        displayUpView = true;
        menuReady = false;
        cachedHeight = 0;

        inflater = (LayoutInflater)this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing topBarLayout as root attaches the inflated framework, so the following
        // findViewById calls search the newly added views.
        inflater.inflate(R.layout.topbar_framework, topBarLayout);
        contentPanel = (ViewGroup)topBarLayout.findViewById(R.id.topbar_content_panel);
        miniTabContainer = (ViewGroup)topBarLayout.findViewById(R.id.topbar_mini_tab);
        miniTabDivider = topBarLayout.findViewById(R.id.topbar_mini_tab_divider);
        menu = new MenuBuilder(this.activity);
    }

    /**
     * Example: with five visible items where the first, third and fourth require action buttons,
     * actionButtons is 2. The first and third go to slots 0 and 1 and the loop stops. The other
     * three stay in overflow, and slot 2 becomes the overflow button. With three items that all
     * require buttons, all three are promoted, overflow is empty and no overflow button is set.
     */
    public void refreshMenuButtons() {
        if (!menuReady) {
            return;
        }

        // Clears the slots so items from an earlier refresh are not shown again when the menu has
        // changed.
        for (int index = 0; index < menuButtonItems.length; index++) {
            menuButtonItems[index] = null;
        }
        // A fresh copy is taken because promoted items are removed from it below.
        overflowItems = new ArrayList<MenuItemImpl>(VisibleMenuItems.getVisibleItems(menu));

        // With more than three items one slot is kept for the overflow button
        int size = overflowItems.size();
        int actionButtons = size > 3 ? 2 : 3;
        int buttons = 0;
        // After removing at index, index-- and size-- keep the loop on the same position, so the
        // item that shifted into it is still examined.
        for (int index = 0; index < size; index++) {
            if (overflowItems.get(index).requiresActionButton() && 
                menuButtonItems[buttons] == null) {
                menuButtonItems[buttons++] = overflowItems.get(index);
                overflowItems.remove(index--);
                size--;
            }

            // Stops at the limit; later items that require action buttons remain in the overflow
            // list.
            if (buttons >= actionButtons) {
                break;
            }
        }

        // Slots are filled contiguously from 0, so this count is also the index of the first free
        // slot, which the overflow button uses below.
        int menuButtons = 0;
        for (int index = 0; index < menuButtonItems.length; index++) {
            MenuItemImpl item = menuButtonItems[index];
            if (item != null) {
                menuButtons++;
                this.menuButtons[index].setImageDrawable(item.getIcon());
                this.menuButtons[index].setVisibility(View.VISIBLE);
                this.menuButtons[index].setOnClickListener(new ItemClickListener(item));
                // Links the menu item to the button that now represents it.
                item.setActionView(this.menuButtons[index]);
            } else {
                this.menuButtons[index].setVisibility(View.GONE);
            }
        }

        // The overflow slot index stays within 0 to 2. With more than three items at most two are
        // promoted, and with three or fewer, any leftover item means fewer than three were
        // promoted.
        if (overflowItems.size() > 0) {
            // The popup is built once and reused across refreshes and style changes.
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
            }
            overflowIndex = menuButtons;
            this.menuButtons[menuButtons].setVisibility(View.VISIBLE);
            this.menuButtons[menuButtons].setImageResource(R.drawable.topbar_ic_more);
            // The listener reads the overflowItems field at click time, so it shows the list from
            // the latest refresh. A click while the popup is open closes it.
            this.menuButtons[menuButtons].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    popupMenu.setAnchorView(v);
                    if (popupMenu.isShowing()) {
                        popupMenu.closeAll();
                    } else {
                        popupMenu.showList(overflowItems);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no popup has been created yet or it is not showing.
     */
    public void dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.directDismiss();
        }
    }

    /**
     * Each call first runs resetState, which clears title, subtitle, listeners and mini tab state,
     * so those must be set again after switching. Styles that inflate the menu layout rebind
     * upButton and the three menuButtons and set menuReady. The other styles leave menuReady
     * false, so refreshMenuButtons does nothing in them.
     */
    @Override
    public void setTopBarStyle(TopBarStyle style) {
        this.style = style;

        resetState();

        Resources resource = activity.getResources();
        // Width left for the title after both paddings and four menu-width slots. For example, a
        // 1080 px wide screen with 24 px paddings and a 96 px menu width gives 1080 - 24 - 24 -
        // 384 = 648.
        int maxTitlePanelSize = activity.getResources().getDisplayMetrics().widthPixels -
                                resource.getDimensionPixelSize(R.dimen.topbar_title_panel_padding_left) -
                                resource.getDimensionPixelSize(R.dimen.topbar_title_panel_padding_right) -
                                resource.getDimensionPixelSize(R.dimen.topbar_menu_width) * 4;
        switch (this.style) {
        // The content panel stays empty after the reset.
        case TOP_BAR_GONE_STYLE:
            menuReady = false;
            break;
        case TOP_BAR_NOTMAL_STYLE:
            inflater.inflate(R.layout.topbar_content_has_menu, contentPanel);

            ViewGroup titlePanelNormal = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_title_panel);
            TextView editTextPanel = (TextView)contentPanel.findViewById(
                    R.id.topbar_edittext_panel);
            ViewGroup droplistPanel = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_droplist_panel);
            ImageView divider =
                (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);

            // The title layout is inflated without a parent and then added, so it becomes a child
            // of this style's title panel.
            titleView = inflater.inflate(R.layout.topbar_title_normal, null);
            titlePanelNormal.addView(titleView);
            TextView titleViewPanel = (TextView)titleView.findViewById(R.id.topbar_title);
            TextView subtitleViewPanel = (TextView)titleView.findViewById(R.id.topbar_subtitle);
            titleViewPanel.setMaxWidth(maxTitlePanelSize);
            subtitleViewPanel.setMaxWidth(maxTitlePanelSize);

            titlePanelNormal.setVisibility(View.VISIBLE);

            if (title != null) {
                titleViewPanel.setText(title);
            }
            if (subtitle != null) {
                subtitleViewPanel.setText(subtitle);
                subtitleViewPanel.setVisibility(View.VISIBLE);
            } else {
                subtitleViewPanel.setVisibility(View.GONE);
            }

            // The up button comes from the layout just inflated. Its visibility follows
            // displayUpView as left by earlier calls.
            upButton = (ImageButton)contentPanel.findViewById(R.id.topbar_up_view);
            buttonDivider = (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);
            if (buttonDivider != null) {
                buttonDivider.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            }
            upButton.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            upButton.setOnClickListener(backClickListener);

            // The order first, second, three matches slot indexes 0 to 2 used by
            // refreshMenuButtons.
            menuButtons[0] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_first);
            menuButtons[1] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_second);
            menuButtons[2] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_three);
            menuReady = true;
            break;

        // Same layout as the normal style but with the cooperation title layout. titleView later
        // receives the cooperation click listener.
        case TOP_BAR_COOPERATION_STYLE:
            inflater.inflate(R.layout.topbar_content_has_menu, contentPanel);

            ViewGroup titlePanelCooperation =
                (ViewGroup)contentPanel.findViewById(R.id.topbar_title_panel);
            TextView editTextPanelCooperation =
                (TextView)contentPanel.findViewById(R.id.topbar_edittext_panel);
            ViewGroup droplistPanelCooperation =
                (ViewGroup)contentPanel.findViewById(R.id.topbar_droplist_panel);
            ImageView dropsitDividerCooperation =
                (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);

            titleView = inflater.inflate(R.layout.topbar_title_cooperation, null);
            titlePanelCooperation.addView(titleView);
            TextView cooperationTitleView = (TextView)titleView.findViewById(R.id.topbar_title);
            TextView cooperationSubtitleView =
                (TextView)titleView.findViewById(R.id.topbar_subtitle);
            cooperationTitleView.setMaxWidth(maxTitlePanelSize);
            cooperationSubtitleView.setMaxWidth(maxTitlePanelSize);

            if (title != null) {
                cooperationTitleView.setText(title);
            }
            if (subtitle != null) {
                cooperationSubtitleView.setText(subtitle);
                cooperationSubtitleView.setVisibility(View.VISIBLE);
            } else {
                cooperationSubtitleView.setVisibility(View.GONE);
            }

            upButton = (ImageButton)contentPanel.findViewById(R.id.topbar_up_view);
            buttonDivider = (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);
            if (buttonDivider != null) {
                buttonDivider.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            }
            upButton.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            upButton.setOnClickListener(backClickListener);

            menuButtons[0] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_first);
            menuButtons[1] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_second);
            menuButtons[2] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_three);
            menuReady = true;
            break;

        case TOP_BAR_DROP_LIST_STYLE:
            inflater.inflate(R.layout.topbar_content_has_menu, contentPanel);

            ViewGroup titlePanelDroplist =
                (ViewGroup)contentPanel.findViewById(R.id.topbar_title_panel);
            TextView editTextPanelDroplist =
                (TextView)contentPanel.findViewById(R.id.topbar_edittext_panel);
            ViewGroup droplistDroplistPanel =
                (ViewGroup)contentPanel.findViewById(R.id.topbar_droplist_panel);
            ImageView dropsitDividerDroplist =
                (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);

            // The whole title area is a TopBarDropView with both underlines off; getDropListView
            // returns it in this style.
            TopBarDropView dropListView =
                (TopBarDropView)inflater.inflate(R.layout.topbar_title_droplist, null);
            titleView = dropListView;
            titlePanelDroplist.addView(titleView);
            dropListView.setTitleUnderline(false);
            dropListView.setSubtitleUnderline(false);

            titlePanelDroplist.setVisibility(View.VISIBLE);

            if (title != null) {
                dropListView.setTitle(title);
            }
            if (subtitle != null) {
                dropListView.setSubtitle(subtitle);
            }

            // Forced to false, and it stays false for later styles until setDisplayUpView or the
            // text edit style changes it.
            displayUpView = false;

            upButton = (ImageButton)contentPanel.findViewById(R.id.topbar_up_view);
            buttonDivider = (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);
            if (buttonDivider != null) {
                buttonDivider.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            }
            upButton.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            upButton.setOnClickListener(backClickListener);

            menuButtons[0] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_first);
            menuButtons[1] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_second);
            menuButtons[2] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_three);
            menuReady = true;
            break;

        // The panel stays empty until setTopBarCustomView adds the caller's view.
        case TOP_BAR_CUSTOM_STYLE:
            menuReady = false;
            break;

        // Background and padding are removed so the tab bar from getTabBar fills the panel;
        // setBackground throws while this style is active.
        case TOP_BAR_TAB_STYLE:
            contentPanel.setBackgroundDrawable(null);
            contentPanel.setPadding(0, 0, 0, 0);

            menuReady = false;
            break;

        // The title and subtitle shown here are rewritten by notifyBatchStateChanged from the
        // callback's counts.
        case TOP_BAR_BATCH_EDIT_STYLE:
            inflater.inflate(R.layout.topbar_content_batch_edit, contentPanel);

            ViewGroup titlePanelBatch = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_title_panel);

            titleView = inflater.inflate(R.layout.topbar_title_normal, null);
            titlePanelBatch.addView(titleView);
            TextView titleView2 = (TextView)titleView.findViewById(R.id.topbar_title);
            TextView subTitleView2 = (TextView)titleView.findViewById(R.id.topbar_subtitle);

            if (title != null) {
                titleView2.setText(title);
            }
            if (subtitle != null) {
                subTitleView2.setText(subtitle);
                subTitleView2.setVisibility(View.VISIBLE);
            } else {
                subTitleView2.setVisibility(View.GONE);
            }

            ImageButton batchExitButton =
                (ImageButton)contentPanel.findViewById(R.id.topbar_batch_exit);
            // The wrapper reads batchExitListener at click time, so the listener may be set after
            // this style is applied.
            batchExitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (batchExitListener != null) {
                        batchExitListener.onClick(v);
                    }
                }
            });
            batchOpView = (TextImage)contentPanel.findViewById(R.id.topbar_batch_op);
            // Selects all unless every item is already checked. For example, 3 of 5 checked
            // selects all, while 5 of 5 clears all; with 0 of 0 the counts are equal, so it
            // clears.
            batchOpView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (batchCallBack != null) {
                        int checkedCount = batchCallBack.getCheckedItemCount();
                        int itemCount = batchCallBack.getTotalItemCount();
                        if (checkedCount != itemCount) {
                            batchCallBack.onSelectAllItems();
                        } else {
                            batchCallBack.onClearAllItems();
                        }
                    }
                }
            });

            // Initial label; notifyBatchStateChanged switches it once the counts are known.
            batchOpView.setText(activity.getResources().getString(R.string.select_all));
            menuReady = false;
            break;

        // Both buttons report to one ButtonStyleClickListener, ok with index 0 and cancel with
        // index 1, and clicks are ignored while no listener is set.
        case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
            inflater.inflate(R.layout.topbar_content_ok_cancel, contentPanel);

            ViewGroup titlePanelOkCancel = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_title_panel);

            titleView = inflater.inflate(R.layout.topbar_title_normal, null);
            titlePanelOkCancel.addView(titleView);
            TextView titleView3 = (TextView)titleView.findViewById(R.id.topbar_title);
            TextView subTitleView3 = (TextView)titleView.findViewById(R.id.topbar_subtitle);
            titleView3.setMaxWidth(maxTitlePanelSize);
            subTitleView3.setMaxWidth(maxTitlePanelSize);

            if (title != null) {
                titleView3.setText(title);
            }
            if (subtitle != null) {
                subTitleView3.setText(subtitle);
                subTitleView3.setVisibility(View.VISIBLE);
            } else {
                subTitleView3.setVisibility(View.GONE);
            }

            ImageButton okButton =
                (ImageButton)contentPanel.findViewById(R.id.topbar_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buttonStyleListener != null) {
                        buttonStyleListener.onClick(v, 0);
                    }
                }
            });
            ImageButton cancelButton =
                (ImageButton)contentPanel.findViewById(R.id.topbar_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buttonStyleListener != null) {
                        buttonStyleListener.onClick(v, 1);
                    }
                }
            });
            menuReady = false;
            break;

        case TOP_BAR_DROP_LIST_TAB_STYLE:
            inflater.inflate(R.layout.topbar_content_has_menu, contentPanel);
            ViewGroup titlePanelDroplistTab = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_title_panel);
            TextView editTextPanelDroplistTab = (TextView)contentPanel.findViewById(
                    R.id.topbar_edittext_panel);
            ViewGroup droplistPanelDroplistTab = (ViewGroup)contentPanel.findViewById(
                    R.id.topbar_droplist_panel);
            ImageView dropsitDividerDroplistDroplistTab =
                (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);

            TopBarDropView droplistViewTab =
                (TopBarDropView)inflater.inflate(R.layout.topbar_title_droplist, null);
            // The droplist panel, not the inflated TopBarDropView, becomes titleView, so
            // getTabLeftViewGroup hands the caller this panel to fill.
            titleView = droplistPanelDroplistTab;
            dropsitDividerDroplistDroplistTab.setVisibility(View.GONE);

            displayUpView = false;

            // Swaps the visible area: the title panel is hidden and the droplist panel is shown.
            titlePanelDroplistTab.setVisibility(View.GONE);
            droplistPanelDroplistTab.setVisibility(View.VISIBLE);
            dropsitDividerDroplistDroplistTab.setVisibility(View.GONE);

            upButton = (ImageButton)contentPanel.findViewById(R.id.topbar_up_view);
            buttonDivider = (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);
            if (buttonDivider != null) {
                buttonDivider.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            }
            upButton.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            upButton.setOnClickListener(backClickListener);

            menuButtons[0] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_first);
            menuButtons[1] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_second);
            menuButtons[2] = (ImageButton)contentPanel.findViewById(R.id.topbar_menu_three);
            menuReady = true;
            break;
        // The edit button and divider appear only when setTextEditStyleTitle is called; this style
        // forces the up button to be shown.
        case TOP_BAR_TEXT_EDIT_STYLE:
            inflater.inflate(R.layout.topbar_text_edit_style, contentPanel);

            ViewGroup titlePanelTextEdit =
                (ViewGroup)contentPanel.findViewById(R.id.topbar_title_panel);

            titleView = inflater.inflate(R.layout.topbar_title_normal, null);
            titlePanelTextEdit.addView(titleView);
            TextView textEditTitleView = (TextView)titleView.findViewById(R.id.topbar_title);
            TextView textEditSubtitleView =
                (TextView)titleView.findViewById(R.id.topbar_subtitle);
            textEditTitleView.setMaxWidth(maxTitlePanelSize);
            textEditSubtitleView.setMaxWidth(maxTitlePanelSize);

            if (title != null) {
                textEditTitleView.setText(title);
            }
            if (subtitle != null) {
                textEditSubtitleView.setText(subtitle);
                textEditSubtitleView.setVisibility(View.VISIBLE);
            } else {
                textEditSubtitleView.setVisibility(View.GONE);
            }

            displayUpView = true;

            upButton = (ImageButton)contentPanel.findViewById(R.id.topbar_up_view);
            upButton.setVisibility(displayUpView ? View.VISIBLE : View.GONE);
            upButton.setOnClickListener(backClickListener);

            menuReady = false;
            break;
        // Thrown for any style value that has no case above.
        default:
            throw new IllegalArgumentException("[FABRIKAM] unknow style");
        }
    }

    @Override
    public TopBarStyle getTopBarStyle() {
        return style;
    }

    @Override
    public void setBackground(Drawable background) {
        // Refused in the tab style, whose panel is meant to stay without background. Any
        // background set here is replaced by resetState on the next style change.
        if (style == TopBarStyle.TOP_BAR_TAB_STYLE) {
            throw new IllegalStateException("[CONTOSO] TOP_BAR_TAB_STYLE can't set background");
        }
        contentPanel.setBackgroundDrawable(background);
    }

    @Override
    public void setTopBarCustomView(View view) {
        if (style != TopBarStyle.TOP_BAR_CUSTOM_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_CUSTOM_STYLE first");
        }

        // Replaces whatever the panel held with the caller's view, stretched to the full width and
        // wrapped in height.
        customView = view;
        contentPanel.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentPanel.addView(customView, layoutParams);
    }

    @Override
    public Button getTopBarEditTextButton() {
        // Also null in the text edit style until setTextEditStyleTitle has looked up the button.
        return style == TopBarStyle.TOP_BAR_TEXT_EDIT_STYLE ? editTextButton : null;
    }

    @Override
    public View getTopBarCustomView() {
        return style == TopBarStyle.TOP_BAR_CUSTOM_STYLE ? customView : null;
    }

    @Override
    public TabBar getTabBar() {
        // The ActivityTabBar is created once on the content panel and the same instance is
        // returned on later calls in the tab style.
        TabBar tab = null;
        if (style == TopBarStyle.TOP_BAR_TAB_STYLE) {
            if (tabBar == null) {
                tabBar = new ActivityTabBar(activity, contentPanel);
            }
            return tabBar;
        }
        return tab;
    }

    @Override
    public void setMiniTabBarVisible(boolean visible) {
        if (style == TopBarStyle.TOP_BAR_TAB_STYLE) {
            throw new IllegalStateException("[CONTOSO] TOP_BAR_TAB_STYLE can't use mini tabbar");
        }

        // The height cache is only cleared when visibility actually changes, since getHeight
        // includes the mini tab only when it is visible.
        if (miniTabBarVisible != visible) {
            cachedHeight = 0;
        }
        miniTabBarVisible = visible;
        if (miniTabBarVisible) {
            miniTabContainer.setVisibility(View.VISIBLE);
            miniTabDivider.setVisibility(View.VISIBLE);
        } else {
            miniTabContainer.setVisibility(View.GONE);
            miniTabDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public TabBar getMiniTabBar() {
        // The mini tab bar is created on first use in the mini tab container and kept even if
        // visibility is later turned off.
        if (!miniTabBarVisible) {
            throw new IllegalStateException("[CONTOSO] setMiniTabBarVisible true first");
        }
        if (miniTabBar == null) {
            miniTabBar = new TabBarImpl(activity, miniTabContainer);
        }
        return miniTabBar;
    }

    @Override
    public void setTextEditStyleTitle(int resId) {
        setTextEditStyleTitle(activity.getResources().getString(resId));
    }

    @Override
    public void setTextEditStyleTitle(CharSequence title) {
        // Only the text edit style's layout contains the edit button and divider looked up below.
        if (style != TopBarStyle.TOP_BAR_TEXT_EDIT_STYLE) {
            throw new IllegalStateException("[CONTOSO] setTextEditTopBarStyle first");
        }

        editTextTitle = title;
        editTextButton = (Button)contentPanel.findViewById(R.id.topbar_edit_text_view);
        editTextButton.setText(editTextTitle);
        editTextButton.setVisibility(View.VISIBLE);

        ImageView divider = (ImageView)contentPanel.findViewById(R.id.topbar_button_divider);
        divider.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTopBarTitle(int resId) {
        setTopBarTitle(activity.getResources().getString(resId));
    }

    /**
     * The title is always stored. It is drawn only when a title view exists, so in the custom and
     * tab styles it is just kept. In the cooperation style with a ContactLinkDialog linked to the
     * title, a non-empty title also becomes the dialog's phone number.
     */
    @Override
    public void setTopBarTitle(CharSequence title) {
        if (style == TopBarStyle.TOP_BAR_GONE_STYLE) {
            throw new IllegalStateException("[CONTOSO] setTopBarStyle first");
        }

        this.title = title;
        if (titleView != null) {
            switch (style) {
            case TOP_BAR_NOTMAL_STYLE:
            case TOP_BAR_BATCH_EDIT_STYLE:
            case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
            case TOP_BAR_TEXT_EDIT_STYLE:
                ((TextView)titleView.findViewById(R.id.topbar_title)).setText(this.title);
                break;

            case TOP_BAR_COOPERATION_STYLE:
                ((TextView)titleView.findViewById(R.id.topbar_title)).setText(this.title);
                if (this.title != null && this.title.length() > 0 && 
                    cooperationListener != null && 
                    cooperationListener instanceof ContactLinkDialog && 
                    !cooperationUseSubtitle) {
                    ((ContactLinkDialog)cooperationListener).setPhoneNumber(this.title.toString());
                }
                break;

            case TOP_BAR_DROP_LIST_STYLE:
            case TOP_BAR_DROP_LIST_TAB_STYLE:
                // In the drop-list tab style titleView is the droplist panel, so the title is
                // pushed only if that view is a TopBarDropView.
                if (titleView instanceof TopBarDropView) {
                    ((TopBarDropView)titleView).setTitle(this.title);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void setTopBarSubtitle(int resId) {
        setTopBarSubtitle(activity.getResources().getString(resId));
    }

    /**
     * Mirrors setTopBarTitle: a null subtitle hides the subtitle line instead of clearing its
     * text. The drop-list tab style only stores the value.
     */
    @Override
    public void setTopBarSubtitle(CharSequence subtitle) {
        if (style == TopBarStyle.TOP_BAR_GONE_STYLE) {
            throw new IllegalStateException("[CONTOSO] setTopBarStyle first");
        }

        this.subtitle = subtitle;
        if (titleView != null) {
            switch (style) {
            case TOP_BAR_NOTMAL_STYLE:
            case TOP_BAR_BATCH_EDIT_STYLE:
            case TOP_BAR_OK_CANCEL_BUTTON_STYLE:
            case TOP_BAR_TEXT_EDIT_STYLE:
                TextView subtitleViewPanel = (TextView)titleView.findViewById(R.id.topbar_subtitle);
                if (this.subtitle != null) {
                    subtitleViewPanel.setText(this.subtitle);
                    subtitleViewPanel.setVisibility(View.VISIBLE);
                } else {
                    subtitleViewPanel.setVisibility(View.GONE);
                }
                break;

            // The drop-list style always sets titleView to a TopBarDropView, so the cast is made
            // without a check.
            case TOP_BAR_DROP_LIST_STYLE:
                ((TopBarDropView)titleView).setSubtitle(this.subtitle);
                break;

            case TOP_BAR_COOPERATION_STYLE:
                TextView cooperationSubtitleView =
                    (TextView)titleView.findViewById(R.id.topbar_subtitle);
                if (this.subtitle != null) {
                    cooperationSubtitleView.setText(this.subtitle);
                    cooperationSubtitleView.setVisibility(View.VISIBLE);
                } else {
                    cooperationSubtitleView.setVisibility(View.GONE);
                }
                // Here the subtitle, not the title, feeds the dialog's phone number, but only when
                // setCooperationType chose the subtitle.
                if (this.subtitle != null && this.subtitle.length() > 0 && 
                    cooperationListener != null &&
                    cooperationListener instanceof ContactLinkDialog && 
                    cooperationUseSubtitle) {
                    ((ContactLinkDialog)cooperationListener).setPhoneNumber(this.subtitle.toString());
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void setDisplayUpView(boolean visible) {
        // Before any style has inflated an up button, the call is ignored and displayUpView stays
        // unchanged.
        if (upButton != null) {
            displayUpView = visible;
            upButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUpViewDrawable(Drawable d) {
        if (upButton != null) {
            upButton.setImageDrawable(d);
        }
    }

    @Override
    public void setUpViewOnClickListener(View.OnClickListener l) {
        if (upButton != null) {
            // Null restores the default back-press action instead of leaving the button without a
            // listener.
            if (l == null) {
                upButton.setOnClickListener(backClickListener);
            } else {
                upButton.setOnClickListener(l);
            }
        }
    }

    @Override
    public int getHeight() {
        // Depends only on mini tab visibility, not on the style. For example, dimensions of 48, 40
        // and 1 px give 89 with the mini tab and 48 without it.
        if (cachedHeight == 0) {
            if (miniTabBarVisible) {
                cachedHeight = activity.getResources().
                               getDimensionPixelSize(R.dimen.topbar_notab_height);
                cachedHeight = cachedHeight +
                    activity.getResources().getDimensionPixelSize(R.dimen.topbar_mini_tab_height);
                cachedHeight = cachedHeight +
                    activity.getResources().getDimensionPixelSize(R.dimen.topbar_mini_tab_divider_height);
            } else {
                cachedHeight = activity.getResources().
                               getDimensionPixelSize(R.dimen.topbar_notab_height);
            }
        }
        return cachedHeight;
    }

    @Override
    public TopBarDropView getDropListView() {
        // Only the drop-list style guarantees titleView is a TopBarDropView; other styles return
        // null.
        return style == TopBarStyle.TOP_BAR_DROP_LIST_STYLE ?
               (TopBarDropView)titleView : null;
    }

    @Override
    public void setCooperationOnClickListener(View.OnClickListener listener) {
        if (style != TopBarStyle.TOP_BAR_COOPERATION_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_COOPERATION_STYLE first");
        }
        // Replaces any dialog created by setCooperationType. A ContactLinkDialog passed in here is
        // kept up to date by later title or subtitle changes.
        cooperationListener = listener;
        titleView.setOnClickListener(cooperationListener);
    }

    @Override
    public void setCooperationType(final boolean useSubtitle, int linkType) {
        if (style != TopBarStyle.TOP_BAR_COOPERATION_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_COOPERATION_STYLE first");
        }

        // The linked line must already have text, because it is read below to build or update the
        // dialog.
        if (useSubtitle) {
            if (subtitle == null) {
                throw new IllegalStateException("[CONTOSO] set Subtitle first");
            }
        } else {
            if (title == null) {
                throw new IllegalStateException("[CONTOSO] set Title first");
            }
        }

        cooperationUseSubtitle = useSubtitle;
        cooperationType = linkType;

        TextView titleViewPanel = (TextView)titleView.findViewById(R.id.topbar_title);
        TextView subtitleViewPanel = (TextView)titleView.findViewById(R.id.topbar_subtitle);
        // Only the linked line is underlined, marking which one the click acts on.
        titleViewPanel.getPaint().setUnderlineText(!cooperationUseSubtitle);
        subtitleViewPanel.getPaint().setUnderlineText(cooperationUseSubtitle);

        // A ContactLinkDialog is created when no listener exists; an existing one is updated in
        // place. Listeners of other types are left as they are.
        if (cooperationListener == null) {
            cooperationListener = new ContactLinkDialog(activity, 
                cooperationUseSubtitle ? subtitle.toString() : title.toString(), cooperationType);
            titleView.setOnClickListener(cooperationListener);
        } else if (cooperationListener instanceof ContactLinkDialog) {
            ContactLinkDialog dialog = (ContactLinkDialog)cooperationListener;
            dialog.setPhoneNumber(cooperationUseSubtitle ? subtitle.toString() : title.toString());
            dialog.setLinkType(cooperationType);
        }
    }

    /**
     * Bound to one item when the buttons are refreshed; a click runs that item's action through
     * MenuItemImpl.invoke.
     */
    class ItemClickListener implements View.OnClickListener {
        private MenuItemImpl item;

        public ItemClickListener(MenuItemImpl item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            item.invoke();
        }
    }

    @Override
    public android.view.Menu getMenu() {
        // The same MenuBuilder for the object's whole life, whatever the style.
        return menu;
    }

    @Override
    public void inflateMenu(int resId) {
        // Adds to the existing menu without clearing it; the buttons change only after
        // refreshMenuButtons is called.
        new MenuInflater(activity).inflate(resId, menu);
    }

    @Override
    public void hide() {
        // Hides the whole container, including the mini tab area.
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBatchCallBack(BatchCallBack callback) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
        batchCallBack = callback;
        // Refreshes title, subtitle and toggle label right away from the new callback.
        notifyBatchStateChanged();
    }

    @Override
    public void setBatchExitListener(View.OnClickListener listener) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
        batchExitListener = listener;
    }

    @Override
    public void setBatchVisible(boolean visible) {
        if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_BATCH_EDIT_STYLE first");
        }

        if (batchOpView != null) {
            if (visible) {
                batchOpView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the toggle's space so the rest of the bar does not shift.
                batchOpView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void notifyBatchStateChanged() {
        // Does nothing outside the batch edit style. With no callback both counts are 0, so the
        // singular unit and the select-all label are used.
        if (style == TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            String mSelectedItemTitle = 
                activity.getResources().getString(R.string.list_action_mode_selected);
            String mTotalItemTitle = 
                activity.getResources().getString(R.string.list_action_mode_total);
            String mSingleItemUnit = 
                activity.getResources().getString(R.string.list_action_mode_item);
            String mMultitemUnit = 
                activity.getResources().getString(R.string.list_action_mode_items);

            int checkedItemCount = 0;
            if (batchCallBack != null) {
                checkedItemCount = batchCallBack.getCheckedItemCount();
            }
            // The title is the count, then the unit string, then the selected string. For example,
            // 3 checked uses the plural unit and 1 or 0 uses the singular.
            StringBuffer bTitle = new StringBuffer();
            bTitle.append(checkedItemCount);
            if (checkedItemCount > 1) {
                bTitle.append(mMultitemUnit);
            } else {
                bTitle.append(mSingleItemUnit);
            }
            bTitle.append(mSelectedItemTitle);
            // Going through setTopBarTitle stores the text and draws it in the title view.
            setTopBarTitle(bTitle.toString());

            int totalCount = 0;
            if (batchCallBack != null) {
                totalCount = batchCallBack.getTotalItemCount();
            }
            // The subtitle is the total string followed by the count and its unit, for example the
            // total string, then 5, then the plural unit.
            String totalTitle = mTotalItemTitle + totalCount;
            if (totalCount > 1) {
                totalTitle += mMultitemUnit;
            } else {
                totalTitle += mSingleItemUnit;
            }
            setTopBarSubtitle(totalTitle);

            TextImage batchOpImage = (TextImage)contentPanel.findViewById(R.id.topbar_batch_op);
            // Matches the toggle's click rule: unequal counts offer select all, and equal counts
            // offer unselect all.
            if (totalCount != checkedItemCount) {
                batchOpImage.setText(activity.getResources().getString(R.string.select_all));
            } else {
                batchOpImage.setText(activity.getResources().getString(R.string.unSelect_all));
            }
        }
    }

    @Override
    public void setButtonStyleClickListener(ButtonStyleClickListener listener) {
        if (style != TopBarStyle.TOP_BAR_OK_CANCEL_BUTTON_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_OK_CANCEL_BUTTON_STYLE first");
        }
        buttonStyleListener = listener;
    }

    /**
     * Builds the overflow popup without dimming, dismissible by outside touches, with its arrow up
     * and to the right. Animation comes from a resource flag and stays on if reading it throws.
     */
    private PopupMenu createPopupMenu() {
        final PopupMenu popupMenu = new PopupMenu(activity);
        popupMenu.setDimBehind(false);
        popupMenu.setArrowOrientation(MenuHelper.ArrowOrientation.Right_Up);
        popupMenu.setOutsideTouchable(true);
        boolean isAnimation = true;
        try {
            isAnimation = activity.getResources().getBoolean(R.bool.is_main_menu_need_animation);
        } catch (Exception ex) {
            // Keep the animated default when the resource is missing
        }
        popupMenu.setUseAnimation(isAnimation);
        return popupMenu;
    }

    /**
     * Opens or closes the overflow popup from code, anchored to the current overflow slot. It does
     * nothing until a refresh with overflow items has created the popup.
     */
    public void showOverflowMenu() {
        if (popupMenu != null && menuButtons[overflowIndex] != null) {
            popupMenu.setAnchorView(menuButtons[overflowIndex]);
            if (popupMenu.isShowing()) {
                popupMenu.closeAll();
            } else {
                if (overflowItems != null && overflowItems.size() > 0) {
                    popupMenu.showList(overflowItems);
                }
            }
        }
    }

    /**
     * Run at the start of every style change. It restores the default background, hides the mini
     * tab, invalidates the height and drops title, subtitle, title view and the cooperation, exit
     * and button listeners. The batch callback, custom view, tab bars and displayUpView are kept.
     */
    private void resetState() {
        contentPanel.removeAllViews();
        contentPanel.setBackgroundResource(R.color.xxtx_header_color);
        menuReady = false;
        miniTabBarVisible = false;
        miniTabContainer.setVisibility(View.GONE);
        miniTabDivider.setVisibility(View.GONE);
        cachedHeight = 0;
        title = null;
        subtitle = null;
        pendingText = null;
        titleView = null;
        cooperationListener = null;
        batchExitListener = null;
        buttonStyleListener = null;
    }

    @Override
    public ViewGroup getTabLeftViewGroup() {
        // Returns the droplist panel that the drop-list tab style stored as titleView; other
        // styles return null.
        return style == TopBarStyle.TOP_BAR_DROP_LIST_TAB_STYLE ?
               (ViewGroup)titleView : null;
    }

    @Override
    public View getTabBarContentContainer() {
        // Returned whatever the style is; in the tab style it holds the ActivityTabBar.
        return contentPanel;
    }

    @Override
    public void setEditTextString(CharSequence str) {
    }

    @Override
    public void setTopBarStatus(CharSequence text, int color) {
        // Allowed only in the normal style, whose layout holds the text panel used below.
        if (style != TopBarStyle.TOP_BAR_NOTMAL_STYLE) {
            throw new IllegalStateException("[CONTOSO] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
        // The panel is made visible on each call and shows the text in the given color.
        TextView editTextPanel = (TextView)contentPanel.findViewById(R.id.topbar_edittext_panel);
        editTextPanel.setVisibility(View.VISIBLE);
        editTextPanel.setText(text);
        editTextPanel.setTextColor(color);
    }
}
