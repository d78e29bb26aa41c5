/*
 * Shows a single-choice list whose rows are GenListRowView views inflated from the general row
 * layout, which applyDefaultStyle sets through setItemLayoutId2. On attach, a ChoiceCallback is
 * registered with SingleChoiceListView. It casts each row to GenListRowView and passes binding,
 * check and uncheck events, selectability, row creation, clicks and context menus to the
 * SingleChoiceRowCallbacks in the callbacks field.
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
 * 一般单选列表
 * 
 */
public class GenSingleChoiceListView extends SingleChoiceListView {

    /**
     * Target of the forwarded choice events. It starts as the default SingleChoiceRowCallbacks:
     * no-op handlers, every position enabled and no row view created.
     */
    private SingleChoiceRowCallbacks callbacks = new SingleChoiceRowCallbacks();

    public GenSingleChoiceListView(Context context) {
        this(context, null);
    }

    public GenSingleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new ChoiceCallback is built on every attach, after the parent's own attach work in
        // super.
        setChoiceCallback(new ChoiceCallback() {

            @Override
            protected void bindView(int position, View itemView, ViewGroup parent) {
                // Casting first means a row of the wrong class fails here with ClassCastException,
                // before any reset or binding happens.
                GenListRowView row = (GenListRowView) itemView;
                if (isSelectionEnabled()) {
                    // The reset runs before bindRow, so the callback's settings are applied on top
                    // of a reset layout.
                    row.resetLayout();
                }

                callbacks.bindRow(position, (GenListRowView) itemView, parent);
            }

            @Override
            protected void onItemChecked(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemSelected(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected void onItemUnchecked(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemLongClick(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected boolean isItemSelectable(int position) {
                // Selectability for the single-choice parent is answered by the callbacks'
                // isItemEnabled, which is true for every position by default.
                return callbacks.isItemEnabled(position);
            }

            @Override
            protected View getView(int position, View convertView, ViewGroup parent) {
                // The row view comes from createRow, which returns null unless it is overridden.
                return callbacks.createRow(position, convertView, parent);
            }

            @Override
            protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemClick(parent, (GenListRowView) view, position, id);
            }

            @Override
            protected void onContextMenuCreated(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Passes the parent's context-menu event through unchanged, with the view left
                // uncast.
                callbacks.onCreateContextMenu(menu, view, menuInfo);
            }

        });
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
        // super runs first, so this row layout replaces the base default.
        setItemLayoutId2(R.layout.common_layout_list_item_general);
    }

    /**
     * 回调函数类
     * 
     * 单选列表视图的回调函数类
     * 可以为每一行指定不同的处理
     */
    public static class SingleChoiceRowCallbacks {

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
            // Default: no row view is supplied.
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
