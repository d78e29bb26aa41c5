/*
 * Builds the contextual menu shown while text is selected in a TextViewEx. When the action mode is
 * created it sets a flag on TextView through reflection and looks up the action context bar in the
 * window's root view. If that bar is found, it adds one always-shown "more" item, and on a light
 * theme or when a theme attribute allows it, that item gets a custom TextImage view. Both a tap on
 * the item and a tap on its custom view open the text view's popup menu under the same id.
 * Destroying the mode clears the flag and dismisses that popup.
 */
package com.ralrimex.android.view.edittext;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.ActionBarContextView;
import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.android.view.TextImage;

import java.lang.reflect.Method;

class ActionModeCallback implements ActionMode.Callback {

    TextViewEx textView;

    /**
     * Builds a centred icon-and-title view for the item, at least action-bar-height square. It
     * uses the theme's selectable background and the action menu text colour, falling back to
     * black when that attribute does not resolve to an integer-typed value.
     */
    private TextImage createMenuItemView(final MenuItem item) {

        //获取TextImage可点击的背景
        TypedValue outValue = new TypedValue();
        textView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        int selectableItemBackground = outValue.resourceId;

        //获取MenuItem 文本颜色
        TypedValue colorTypedValue = new TypedValue();
        textView.getContext().getTheme().resolveAttribute(android.R.attr.actionMenuTextColor, colorTypedValue, true);
        int actionMenuTextColor = Color.BLACK;
        // Only the TypedValue integer types (including colour ints) carry a usable colour in data;
        // a reference or string type keeps the Color.BLACK default.
        if(colorTypedValue != null && colorTypedValue.type >= TypedValue.TYPE_FIRST_INT
                && colorTypedValue.type <= TypedValue.TYPE_LAST_INT) {
            actionMenuTextColor = colorTypedValue.data;
        }

        //new TextImage
        TextImage itemView = new TextImage(textView.getContext());
        // A freshly built view may have no layout params, so a wrap-width, full-height default is
        // supplied before it is attached to the context bar.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        //获取ActionBar高度
        final Resources resources = textView.getContext().getResources();
        final int actionbarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height);

        itemView.setLayoutParams(lp);
        itemView.setMinimumWidth(actionbarHeight);
        itemView.setMinimumHeight(actionbarHeight);
        itemView.setTextSizeFromResource(R.dimen.BASIC_FONT_SIZE_FIXED_E);
        itemView.setTextColor(actionMenuTextColor);
        itemView.setGravity(Gravity.CENTER);
        itemView.setDrawable(item.getIcon(), 2);
        itemView.setText(item.getTitle());
        itemView.setEnabled(item.isEnabled());
        itemView.setClickable(item.isCheckable());
        itemView.setBackgroundResource(selectableItemBackground);

        //设置点击事件
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a tap on the custom view to the same popup call that
                        // onActionItemClicked makes for the plain item, so both paths behave the
                        // same.
                        textView.showPopupMenu(item, MENU_ITEM_ID_MORE);
                    }
                }
        );
        return itemView;
    }

    public ActionModeCallback(TextViewEx textView) {
        this.textView = textView;
    }

    /**
     * One id shared by menu.add, onActionItemClicked and showPopupMenu; changing it in one place
     * only would stop clicks from being recognised.
     */
    private static final int MENU_ITEM_ID_MORE = 33685538;

    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Any failure of the reflective setActionModePopupMenuShow(true) call is printed and
        // ignored, so menu setup still goes on.
        try {
            Class<?> cls = Class.forName("android.widget.TextView");
            Method method = cls.getDeclaredMethod("setActionModePopupMenuShow", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(textView, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 使用 ActionMode 定制化菜单
        ActionBarContextView actionMenuView = null;
        try {
            // A failed id lookup or cast leaves actionMenuView null, and then no "more" item is
            // added at all.
            actionMenuView = (ActionBarContextView) textView
                    .getRootView()
                    .findViewById(ThemeResources.getInternalResourceId("id", "action_context_bar"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (actionMenuView != null) {
            // Compares the exact theme resource id, so a theme derived from the light theme does
            // not count as light here.
            final boolean isLightTheme = (textView.getContext()
                    .getThemeResId() == android.R.style.Theme_DeviceDefault_Light);

            // The attribute is looked up by name; an identifier of 0 means the platform does not
            // define it, and the custom view then stays off unless the theme is light.
            final int customViewEnabledAttrId =
                    textView.getResources().getIdentifier("ylActionModeCustomViewEnabled", "attr", "android");
            boolean customViewEnabled = false;
            if (customViewEnabledAttrId > 0) {
                // With a null attribute set the value is read from the context's theme; index 0 is
                // the one requested attribute, and the array is recycled once read.
                TypedArray array = textView.getContext().obtainStyledAttributes(
                        null,
                        new int[]{customViewEnabledAttrId});
                if (array != null) {
                    customViewEnabled = array.getBoolean(0, false);
                    array.recycle();
                }
            }
            
            MenuItem more = menu.add(0,  MENU_ITEM_ID_MORE, 0, R.string.action_mode_item_more);
            more.setIcon(textView.getResources().getDrawable(R.drawable.actionbar_ic_menu))
                    .setAlphabeticShortcut('m').setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            if (isLightTheme || customViewEnabled) {
                more.setActionView(createMenuItemView(more));
            }
        }
        // Returning true even when the bar lookup failed still lets the action mode start, only
        // without the extra item.
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        // True only for the "more" id; any other id returns false so the item falls to its default
        // handling.
        switch (item.getItemId()) {
            case MENU_ITEM_ID_MORE:
                textView.showPopupMenu(item, MENU_ITEM_ID_MORE);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void onDestroyActionMode(ActionMode mode) {
        // Mirrors onCreateActionMode by resetting the same reflective flag to false before the
        // popup is dismissed.
        try {
            Class<?> cls = Class.forName("android.widget.TextView");
            Method method = cls.getDeclaredMethod("setActionModePopupMenuShow", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(textView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView.dismissPopupMenu();
    }
}
