/*
 * Shows a general list whose rows are GenListRowView views built from one shared row layout with
 * five child ids. applyDefaultStyle sets that layout and its id set. Each time the view is
 * attached to a window, onAttachedToWindow builds an ItemEventListener and hands it to
 * BaseListView. That listener casts each row view to GenListRowView and passes binding, clicks,
 * enablement, disabled-row creation and context-menu creation to the RowCallbacks object in the
 * callbacks field.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrimex.android.common.R;

/**
 * 一般列表视图
 * （行可以包含复用的控件，同时支持自定义的行视图）
 * 
 */
public class GenListView extends BaseListView {

    /**
     * Receives every row event the listener forwards. It starts as a plain RowCallbacks whose
     * methods do nothing, report every position enabled and create no row view.
     */
    private RowCallbacks callbacks = new RowCallbacks();

    public GenListView(Context context) {
        this(context, null);
    }

    public GenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyDefaultStyle() {
        // super runs first, so the layout and ids set below replace whatever the base style chose.
        super.applyDefaultStyle();
        setItemLayoutId(R.layout.common_layout_list_item_general);
        // The ids name the row's children: left image, left attribute, content, right attribute
        // and right image.
        setItemViewIds(new int[] { R.id.left_image, R.id.left_attr, R.id.content, R.id.right_attr, R.id.right_image });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new listener is built and passed to setEventListener on every attach, so event routing
        // comes from the most recent attach.
        setEventListener(new ItemEventListener() {

            @Override
            protected void bindItemView(int position, View view, ViewGroup parent) {
                // The cast needs the bound view to be a GenListRowView; a row of any other class
                // throws ClassCastException here.
                GenListRowView row = (GenListRowView) view;
                // The reset runs before bindRow, so whatever the callback sets is applied on top
                // of the reset layout rather than being undone by it.
                if (isSelectionEnabled()) {
                    row.resetLayout();
                }

                callbacks.bindRow(position, row, parent);
            }

            @Override
            protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemSelected(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemLongClick(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected boolean isItemEnabled(int position) {
                // Enablement is decided per position; the default callbacks answer true for every
                // position.
                return callbacks.isItemEnabled(position);
            }

            @Override
            protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
                // The view for a disabled position comes from createRow, which supplies null
                // unless it is overridden.
                return callbacks.createRow(position, convertView, parent);
            }

            @Override
            protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemClick(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Context-menu creation is passed through without a cast, so the view may be any
                // View.
                callbacks.onCreateContextMenu(menu, view, menuInfo);
            }

        });
    }

    /**
     * 回调函数类
     * 
     * 列表视图的回调函数类
     * 可以为每一行指定不同的处理
     */
    public static class RowCallbacks {

        /**
         * 绑定某一项的数据
         * 
         * @param position
         *            position 项位置
         * @param row
         *            项视图根视图
         * @param parent
         *            列表视图
         */
        protected void bindRow(int position, GenListRowView row, ViewGroup parent) {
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
            // No view by default; overriding this is how a custom row is supplied for a position.
            return null;
        }

        /**
         * 某一项短点击事件监听器
         * 
         * @param parent
         *            列表视图
         * @param view
         *            项视图根视图
         * @param position
         *            某一项索引
         * @param id
         *            项的ID
         */
        protected void onItemClick(AdapterView<?> parent, GenListRowView view, int position, long id) {
        }

        /**
         * 某一项长点击事件监听器
         * 
         * @param parent
         *            列表视图
         * @param view
         *            项视图根视图
         * @param position
         *            某一项索引
         * @param id
         *            项的ID
         */
        protected void onItemLongClick(AdapterView<?> parent, GenListRowView view, int position, long id) {
        }

        /**
         * 是否允许某一项可用
         * 
         * @param position
         *            潜在的被选中项的索引
         * @return true表示可选，false表示不可选
         */
        protected boolean isItemEnabled(int position) {
            // 默认都可用
            return true;
        }

        /**
         * 某一项被选中的时候触发的事件
         * 
         * @param parent
         *            列表视图
         * @param view
         *            项视图根视图
         * @param position
         *            某一项索引
         * @param id
         *            项的ID
         */
        protected void onItemSelected(AdapterView<?> parent, GenListRowView view, int position, long id) {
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

    }

}
