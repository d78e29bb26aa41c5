/*
 * Shows a set of menu items either as an animated list popup placed next to an anchor view or as a
 * list-style alert dialog. show() and showDialog() both build a fresh MenuBuilder. They let the
 * MenuListener fill it, and call onMenuPrepared only if something is visible, before passing the
 * visible items on. show() hands them to showList, which sizes a reused ListMenuView, positions it
 * through MenuHelper.calculateLayout and opens the popup. showDialog() wraps them in an adapter
 * inside an AlertDialog. Most setters only store options that the next show reads, so they take
 * effect only when called before it.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.ralrimex.android.common.R;
import com.ralrimex.android.menu.ListMenuView;
import com.ralrimex.android.menu.VisibleMenuItems;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.cooperation.AnimatedPopupWindow;
import com.ralrimex.android.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu extends AnimatedPopupWindow {
    protected MenuListener menuListener;
    /**
     * Side of the anchor the popup is laid out on; passed to MenuHelper.calculateLayout and
     * replaced whenever setArrowOrientation runs.
     */
    protected MenuHelper.Orientation orientation = MenuHelper.Orientation.Up;
    public static String TAG = "PopupMenu";

    /**
     * A fixed size if one was set; otherwise refilled from the list's preferred size on each
     * layout. After each layout it holds the size calculateLayout returned.
     */
    private int menuWidth;
    private int menuHeight;

    /**
     * WRAP_CONTENT means measure the list; 0 means use menuWidth as given.
     */
    private int widthSetting = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int heightSetting = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Popup position returned by calculateLayout, reused by updateLayout's update call.
     */
    private int menuX;
    private int menuY;

    private View anchorView;
    private AlertDialog dialog = null;
    private ListMenuView menuView = null;
    /**
     * Only when true does bindAnchorClick put a click listener on the anchor.
     */
    private boolean clickToShow = false;

    private MenuHelper.ArrowOrientation arrowOrientation = MenuHelper.ArrowOrientation.Center_Up;
    /**
     * One third of the screen width, set in showList and reused by updateLayout; 0 until the first
     * showList.
     */
    private int minWidth;
    private String title;
    private boolean dimBehind = false;
    private boolean dismissOnItemClick = true;
    private boolean cancelable = true;
    private boolean subMenuEnabled = true;

    public PopupMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PopupMenu(Context context) {
        this(context, null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * WRAP_CONTENT, FILL_PARENT and any value at or below 0 all mean measure the list. For
     * example, 300 fixes the width at 300 px before calculateLayout, which may still change it.
     */
    public void setMainMenuWidth(int width) {
        if ((width == ViewGroup.LayoutParams.WRAP_CONTENT) || (width == ViewGroup.LayoutParams.FILL_PARENT)
                || (width <= 0)) {
            widthSetting = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuWidth = 0;
        } else {
            widthSetting = 0;
            menuWidth = width;
        }
        LogUtils.debug(TAG, "User set Main Menu Width to " + width);
    }

    private void initView() {

    }

    public final void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Rebinds the click so the order of setAnchorView and setClickToShow does not matter:
     * whichever runs last installs the listener.
     */
    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        bindAnchorClick();
    }

    /**
     * Replaces any click listener the anchor already had. Turning clickToShow off later does not
     * remove a listener installed earlier.
     */
    private void bindAnchorClick() {
        if (clickToShow && this.anchorView != null) {
            this.anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show();
                }
            });
        }
    }

    /**
     * Null or empty input returns before any view is inflated or shown.
     */
    public void showList(ArrayList<MenuItemImpl> menuFile) {
        if (menuFile == null || menuFile.isEmpty()) {
            LogUtils.debug(TAG, "PopupMenu.show(Arraylist) return, for array is empty");
            return;
        }
        // Inflated once and kept, so the click listener below is set only on the first show and
        // later shows reuse it.
        if (menuView == null) {
            menuView = (ListMenuView) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_menu_list_view, null);
            menuView.setOnMenuItemClickListener(new ListMenuView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(MenuItem selItem, MenuItem parent) {
                    // The listener runs before the popup closes, and its boolean result is not
                    // used.
                    if (menuListener != null) {
                        menuListener.onItemClicked(selItem, parent);
                    }
                    if (dismissOnItemClick) {
                        dismiss();
                    }
                }
            });
            menuView.setShowIcon(true);
        }
        // Applied on every show so that changes made with the setters reach the reused view.
        menuView.setSubMenuEnabled(subMenuEnabled);
        menuView.initialize(menuFile, arrowOrientation);
        // For example, a 1080 px wide screen gives a minimum width of 360.
        minWidth = DisplayUtils.getScreenWidth(context) / 3;

        int[] listWidthAndHeight = menuView.getPreferredSize();
        if (listWidthAndHeight != null) {
            // With a measured width, a list that prefers 200 px on a 1080 px screen is widened to
            // 360. A fixed width skips this.
            if (widthSetting == ViewGroup.LayoutParams.WRAP_CONTENT) {
                menuWidth = listWidthAndHeight[0];
                if (menuWidth < minWidth) {
                    menuWidth = minWidth;
                }
            }
            if (heightSetting == ViewGroup.LayoutParams.WRAP_CONTENT) {
                menuHeight = listWidthAndHeight[1];
            }
        } else {
            LogUtils.debug(TAG, "to getListWidthAndHeight return null!");
        }

        // The result is {x, y, width, height}. Its width and height overwrite the fields, so with
        // a fixed width the adjusted value is what the next show starts from.
        int[] layout = MenuHelper.calculateLayout(menuWidth, menuHeight, anchorView, orientation, arrowOrientation);
        menuX = layout[0];
        menuY = layout[1];
        menuWidth = layout[2];
        menuHeight = layout[3];

        setListView(menuView); // set content view
        showPopup(anchorView, menuView, menuX, menuY, menuWidth, menuHeight);
        if (dimBehind) {
            // The popup's root view carries the window's layout params once it is shown.
            View root = menuView.getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Dims whatever lies behind the popup window to half brightness.
            lp.dimAmount = 0.5f;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
        }
        // Closes any soft keyboard on the anchor's window when the popup opens. peekInstance can
        // return null, so it is checked.
        if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = InputMethodManager.peekInstance();
            if (imm != null) {
                imm.hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
            }
        }
    }

    public void show() {
        // Closes an open popup through directDismiss rather than dismiss, so an open dialog is not
        // touched.
        dismissBeforeShow();

        MenuBuilder menubuilder = new MenuBuilder(context);
        if (menuListener != null) {
            menuListener.onMenuCreated(menubuilder);
            if (menubuilder.hasVisibleItems()) {
                menuListener.onMenuPrepared(menubuilder);
            }
        }
        // With no visible items nothing is shown, and a popup closed just above stays closed.
        if (menubuilder.hasVisibleItems()) {
            showList(VisibleMenuItems.getVisibleItems(menubuilder));
        }
    }

    /**
     * Re-measures the open list and moves or resizes the popup by the same rules as showList.
     * Before the first showList, menuView is null and nothing happens.
     */
    public void updateLayout() {
        if (menuView != null) {
            int[] listWidthAndHeight = menuView.getPreferredSize();
            if (listWidthAndHeight != null) {
                if (widthSetting == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    menuWidth = listWidthAndHeight[0];
                    if (menuWidth < minWidth) {
                        menuWidth = minWidth;
                    }
                }
                if (heightSetting == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    menuHeight = listWidthAndHeight[1];
                }
            } else {
                LogUtils.debug(TAG, "to getListWidthAndHeight return null!");
            }

            int[] layout = MenuHelper.calculateLayout(menuWidth, menuHeight, anchorView, orientation, arrowOrientation);
            menuX = layout[0];
            menuY = layout[1];
            menuWidth = layout[2];
            menuHeight = layout[3];

            update(menuX, menuY, menuWidth, menuHeight);
        }
    }

    /**
     * The title parameter becomes the dialog's message. The title field, if set, becomes an extra
     * first row that cannot be clicked.
     */
    public void showDialog(String title) {
        // Closes any submenu, the list popup and, through dismiss, a dialog left from an earlier
        // call.
        closeAll();
        MenuBuilder menubuilder = new MenuBuilder(context);
        if (menuListener != null) {
            menuListener.onMenuCreated(menubuilder);
            if (menubuilder != null && menubuilder.hasVisibleItems()) {
                menuListener.onMenuPrepared(menubuilder);
            }
        }
        if (menubuilder.hasVisibleItems()) {
            // Rows follow menuItems in order, shifted down by one when the header row is present,
            // so row and item can be matched by index.
            ArrayList<CharSequence> items = new ArrayList<CharSequence>();
            if (this.title != null) {
                items.add(this.title);
            }
            ArrayList<MenuItemImpl> menuItems = VisibleMenuItems.getVisibleItems(menubuilder);
            int size = menuItems.size();
            for (int i = 0; i < size; i++) {
                items.add(menuItems.get(i).getTitle());
            }
            MenuItemAdapter adapter = new MenuItemAdapter(context, R.layout.select_dialog_item, 0, items);
            adapter.setMenuItems(menuItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setMessage(title);
            }
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (PopupMenu.this.title != null) {
                        // For example, with a header, row 3 maps to item 2, and a tap on row 0
                        // does nothing.
                        if (item == 0) {
                            return;
                        } else {
                            item = item - 1;
                        }
                    }
                    AlertDialog popdialog = (AlertDialog) dialog;
                    // Reads the items back from the clicked dialog's own adapter, so the handler
                    // needs no captured list.
                    MenuItemAdapter adapter = (MenuItemAdapter) popdialog.getListView().getAdapter();
                    ArrayList<MenuItemImpl> menuFiles = adapter.getMenuItems();
                    MenuItemImpl menuItem = menuFiles.get(item);
                    // Runs the item's own action first, then reports the click with a null parent
                    // because the dialog has no submenus.
                    menuItem.invoke();
                    if (menuListener != null) {
                        menuListener.onItemClicked(menuItem, null);
                    }
                }
            });
            this.dialog = builder.create();
            // Without a message the title area is removed; requestWindowFeature must come before
            // show.
            if (title == null) {
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            this.dialog.setCancelable(cancelable);
            this.dialog.show();
        }
    }

    private void dismissBeforeShow() {
        if (isShowing()) {
            directDismiss();
        }
    }

    public void closeAll() {
        dismissSubMenu();
        dismissPopup();
    }

    public void dismissPopup() {
        dismiss();
    }

    public void dismissSubMenu() {
        if (menuView != null) {
            menuView.dismissSubMenu();
        }
    }

    /**
     * Also closes the dialog from showDialog, so dismissing the popup closes either kind of menu.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void setClickToShow(boolean clickToShow) {
        this.clickToShow = clickToShow;
        bindAnchorClick();
    }

    /**
     * Arrows that point down, and None, lay the popup out Up and slide it in from below. Arrows
     * that point up lay it out Down and slide it from the top. Any other value centres it.
     */
    public final void setArrowOrientation(MenuHelper.ArrowOrientation arrowOrientation) {
        this.arrowOrientation = arrowOrientation;
        switch (this.arrowOrientation) {
        case Center_Down:
        case Left_Down:
        case None:
        case None_Down:
        case Right_Down:
            orientation = MenuHelper.Orientation.Up;
            setSlideFromTop(false);
            break;
        case Center_Up:
        case Left_Up:
        case None_Up:
        case Right_Up:
            orientation = MenuHelper.Orientation.Down;
            setSlideFromTop(true);
            break;
        default:
            setSlideFromTop(true);
            orientation = MenuHelper.Orientation.Center;
            break;
        }
    }

    /**
     * Dims the window behind the list popup while it shows. Off by default.
     */
    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    /**
     * A modal popup takes focus, so touches and keys outside it do not reach the window below.
     */
    public void setModalMode(boolean modal) {
        setFocusable(modal);
    }

    /**
     * On by default; when off, the list popup stays open after an item click.
     */
    public void setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
    }

    /**
     * Whether the dialog shown by showDialog can be cancelled with the back key. On by default.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * When off, an item with a submenu in the list popup is invoked without opening its submenu.
     */
    public void setSubMenuEnabled(boolean subMenuEnabled) {
        this.subMenuEnabled = subMenuEnabled;
    }

    /**
     * Empty defaults let a caller override only the callbacks it needs.
     */
    public static class MenuListener {
        public void onMenuCreated(Menu menu) {
        }

        public void onMenuPrepared(Menu menu) {
        }

        public boolean onItemClicked(MenuItem item, MenuItem parent) {
            return false;
        }
    }

    /**
     * Shows titles as text rows while keeping the matching MenuItemImpl list for enabled state and
     * clicks. setMenuItems must run before the list asks for rows.
     */
    private class MenuItemAdapter extends ArrayAdapter<CharSequence> {
        private ArrayList<MenuItemImpl> menuItems;

        public MenuItemAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public void setMenuItems(ArrayList<MenuItemImpl> items) {
            menuItems = items;
        }

        public ArrayList<MenuItemImpl> getMenuItems() {
            return menuItems;
        }

        @Override
        public boolean isEnabled(int position) {
            // The header row is never enabled. Other rows mirror their item, shifted by one when
            // the header exists.
            if (title != null) {
                return (position == 0) ? (false) : (menuItems.get(position - 1).isEnabled());
            } else {
                return menuItems.get(position).isEnabled();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Sets the row view's state as well, so disabled items also look disabled.
            view.setEnabled(isEnabled(position));
            return view;
        }
    }

}
