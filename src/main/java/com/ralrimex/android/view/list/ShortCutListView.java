/*
 * Shows a list in which tapping an enabled row makes it the single selected row and reveals a
 * shortcut menu of up to three entries under it; tapping that row again hides the menu. Each row
 * holds a row layout, a container into which itemLayout is inflated once, and a
 * ShortCutItemLayout. selectedPosition2 stores the selected position. Every tap invalidates the
 * adapter, so visible rows are rebound and only the selected row shows its menu, filled from
 * labels, icons and clickListeners.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.ViewUtils;
import com.ralrimex.android.view.ShortCutItemLayout;

/**
 * 列表视图
 * 带有快捷菜单
 * 
 */
public class ShortCutListView extends BaseListView {

    /**
     * Layout resource inflated into each row's custom container on the row's first bind.
     */
    private int itemLayout;
    /**
     * Receives row binding, disabled-row creation, enablement and context menus. It starts with
     * defaults that do nothing, report every row enabled and create no view.
     */
    private ShortCutListView.ShortCutRowCallbacks callbacks = new ShortCutRowCallbacks();
    // 项文字
    private CharSequence[] labels = new String[3];
    // 项图标资源id
    private int[] icons = new int[3];
    /**
     * One slot for each of the three shortcut entries. A null slot leaves that entry's listener
     * unset.
     */
    private OnClickListener[] clickListeners = new OnClickListener[3];
    // 项当前选中位置
    private int selectedPosition2 = -1;

    public ShortCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortCutListView(Context context) {
        this(context, null);
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
        setItemLayoutId(R.layout.common_layout_list_item_shortcut);
        // In this order the ids become holder.firstView, holder.secondView and holder.thirdView,
        // which bindItemView reads as row layout, custom container and shortcut layout.
        setItemViewIds(new int[] { R.id.common_list_shortcut_layout, R.id.common_list_custom_item, R.id.common_list_shortcut_item });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setEventListener(new ItemEventListener() {

            @Override
            protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with row 3 selected, tapping row 3 sets -1 and tapping row 5 sets 5.
                // Tapping a disabled row leaves the selection as it is.
                if (isItemEnabled(position)) {
                    // 改变视图状态
                    if (selectedPosition2 == position) {
                        selectedPosition2 = AdapterView.INVALID_POSITION;
                    } else {
                        selectedPosition2 = position;
                    }
                }
                // 重置所有项视图
                ((BaseAdapter) getAdapter()).notifyDataSetInvalidated();
            }

            @Override
            protected void bindItemView(int position, View view, ViewGroup parent) {
                ItemHolder holder = getViewHolder(view);
                ViewGroup rowLayout = (ViewGroup) holder.firstView;
                ViewGroup customContainer = (ViewGroup) holder.secondView;
                ViewGroup shortcutLayout = (ViewGroup) holder.thirdView;
                View customView = holder.customView;
                // The custom view is inflated once per recycled row and then reused through the
                // holder.
                if (customView == null) {
                    customView = ViewUtils.inflateWithContext(context, customContainer, itemLayout);
                    holder.customView = customView;
                }
                // 显示列表项
                try {
                    // An exception thrown by the callback is logged and not rethrown, so the menu
                    // visibility below is still applied to this row.
                    callbacks.bindRow(position, rowLayout, customView, shortcutLayout, parent);
                } catch (Exception e) {
                    LogUtils.debug("ShortCutListView", "ex" + e);
                }

                // 仅选中项显示快捷菜单
                if (selectedPosition2 != position || selectedPosition2 < 0) {
                    shortcutLayout.setVisibility(View.GONE);
                } else {
                    // Items are applied only to the visible menu, for the selected row.
                    shortcutLayout.setVisibility(View.VISIBLE);
                    // 只有选中一项时，快捷菜单才可用
                    applyShortCutItems((ShortCutItemLayout) shortcutLayout);
                }
            }

            @Override
            protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
                return callbacks.createRow(position, convertView, parent);
            }

            @Override
            protected boolean isItemEnabled(int position) {
                return callbacks.isItemEnabled(position);
            }

            @Override
            protected void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                callbacks.onCreateContextMenu(menu, view, menuInfo);
            }

        });

    }

    /**
     * Only non-null labels, positive icon ids and non-null listeners are applied. An unset slot
     * leaves the layout's existing content for that entry unchanged.
     */
    private final void applyShortCutItems(ShortCutItemLayout layout) {
        if (labels[0] != null) {
            layout.setFirstText(labels[0]);
        }
        if (labels[1] != null) {
            layout.setSecondText(labels[1]);
        }
        if (labels[2] != null) {
            layout.setThirdText(labels[2]);
        }

        if (icons[0] > 0) {
            layout.setFirstImage(icons[0]);
        }
        if (icons[1] > 0) {
            layout.setSecondImage(icons[1]);
        }
        if (icons[2] > 0) {
            layout.setThirdImage(icons[2]);
        }

        if (clickListeners[0] != null) {
            layout.setFirstOnClickListener(clickListeners[0]);
        }
        if (clickListeners[1] != null) {
            layout.setSecondOnClickListener(clickListeners[1]);
        }
        if (clickListeners[2] != null) {
            layout.setThirdOnClickListener(clickListeners[2]);
        }

    }

    /**
     * 回调函数类
     * 
     * 带快捷菜单的列表视图的回调函数类
     */
    public static class ShortCutRowCallbacks {

        /**
         * 绑定某一项的数据
         * 
         * @param position
         *            position 项位置
         * @param row
         *            项视图
         * @param customItem
         *            可自定义视图
         * @param shortcutLayout
         *            快捷菜单
         * @param parent
         *            列表视图
         */
        protected void bindRow(int position, View row, View customItem, View shortcutLayout, ViewGroup parent) {

        }

        /**
         * 创建某一项的视图
         * 
         * @param position
         *            position 项位置
         * @param convertView
         *            复用的视图
         * @param parent
         *            列表视图
         * 
         * @return 某一项的视图
         */
        protected View createRow(int position, View convertView, ViewGroup parent) {
            // Default: no view for disabled positions.
            return null;
        }

        /**
         * 是否允许某一项可用
         * 
         * @param position
         *            潜在的被选中项的索引
         * @return true表示可选，false表示不可选
         */
        protected boolean isItemEnabled(int position) {
            // Default: every position is enabled and can become the selected row.
            return true;
        }

        /**
         * 创建上下文菜单监听器
         * 
         * @param menu
         *            上下文菜单
         * @param view
         *            上下文菜单所属的视图
         * @param menuInfo
         *            创建上下文菜单的附加信息
         */
        protected void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        }
    };

}
