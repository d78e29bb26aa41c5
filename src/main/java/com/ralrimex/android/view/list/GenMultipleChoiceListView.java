/*
 * Shows a multiple-choice list whose custom part of each row is inflated from the general row
 * layout and handled as a GenListRowView. applyDefaultStyle gives that layout to
 * MultipleChoiceListView.setItemLayout, which inflates it into each row's container next to the
 * check image. On attach, a ChoiceCallbacks adapter is registered through setChoiceCallbacks. The
 * adapter casts custom views to GenListRowView and passes check clicks, state changes, enablement,
 * checkability, clicks, disabled rows, context menus and binding to the MultipleChoiceRowCallbacks
 * in the callbacks field.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.CooldroidCheckedImageView;

/**
 * 一般多选列表
 * 
 */
public class GenMultipleChoiceListView extends MultipleChoiceListView {

    /**
     * Target of every forwarded choice event. It starts as the default MultipleChoiceRowCallbacks:
     * no-op handlers, every position enabled and checkable, and no custom row view.
     */
    private MultipleChoiceRowCallbacks callbacks = new MultipleChoiceRowCallbacks();

    public GenMultipleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenMultipleChoiceListView(Context context) {
        this(context, null);
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
        // Only the custom part of the row is set here. The outer row, with its check image and
        // container, keeps the layout set by MultipleChoiceListView.applyDefaultStyle, which super
        // runs first.
        setItemLayout(R.layout.common_layout_list_item_general);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super.onAttachedToWindow has already installed the parent's listener. That listener
        // reads the choiceCallbacks field each time an event arrives, so replacing the field
        // afterwards still takes effect.
        setChoiceCallbacks(new ChoiceCallbacks() {

            @Override
            protected void onCheckClick(CooldroidCheckedImageView checkImage, View customView, int position) {
                // Only the custom view is cast; the check image is passed through as given by
                // MultipleChoiceListView.
                callbacks.onCheckClick(checkImage, (GenListRowView) customView, position);
            }

            @Override
            protected void onCheckedStateChanged(boolean checked, View customView, int position) {
                // checked is the state after the flip, as read back from checkedStates by the
                // parent. customView is passed uncast here.
                callbacks.onCheckedStateChanged(checked, customView, position);
            }

            @Override
            protected boolean isItemEnabled(int position) {
                // The parent uses enablement together with checkability: a context-menu toggle
                // needs both to be true.
                return callbacks.isItemEnabled(position);
            }

            @Override
            protected void onItemClick(CooldroidCheckedImageView checkImage, View customView, int position) {
                callbacks.onItemLongClick(checkImage, (GenListRowView) customView, position);
            }

            @Override
            protected void onItemLongClick(CooldroidCheckedImageView checkImage, View customView, int position) {
                callbacks.onItemClick(checkImage, (GenListRowView) customView, position);
            }

            @Override
            protected View createRow(int position, View convertView, ViewGroup parent) {
                // Rows for disabled positions come from createRow, which returns null in the
                // default callbacks.
                return callbacks.createRow(position, convertView, parent);
            }

            @Override
            protected void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                callbacks.onCreateContextMenu(menu, view, menuInfo);
            }

            @Override
            protected boolean isItemCheckable(int position) {
                // When this returns false, a tap on the row still reports onCheckClick but does
                // not change the checked state.
                return callbacks.isItemCheckable(position);
            }

            @Override
            protected void bindRow(boolean checked, int position, View view, ViewGroup parent) {
                // customView is the inflated general row, so this cast matches the layout set in
                // applyDefaultStyle.
                GenListRowView row = (GenListRowView) view;
                // The reset comes before bindRow so the callback's changes are not undone. The
                // checked flag the parent supplies is dropped here, because the forwarded bindRow
                // takes no such parameter.
                if (isSelectionEnabled()) {
                    row.resetLayout();
                }

                callbacks.bindRow(position, row, parent);
            }

        });
    }

    /**
     * 回调函数类
     * 
     * 多选列表视图的回调函数类
     * 可以为每一行指定不同的处理
     */
    public static class MultipleChoiceRowCallbacks {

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
         * 项中勾选视图被单击执行的事件
         * 
         * @param checkImage
         *            选择图标
         * @param row
         *            项视图根视图
         * @param position
         *            某一项索引
         */
        protected void onCheckClick(CooldroidCheckedImageView checkImage, GenListRowView row, int position) {
        }

        /**
         * 某一项勾选状态发生改变时触发
         * 
         * @param checked
         *            发生改变后的状态
         * @param customView
         *            项视图
         * @param position
         *            某一项索引
         */
        protected void onCheckedStateChanged(boolean checked, View customView, int position) {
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
         * 某一项短点击事件
         * 
         * @param checkImage
         *            选择图标
         * @param row
         *            项视图根视图
         * @param position
         *            某一项索引
         */
        protected void onItemClick(CooldroidCheckedImageView checkImage, GenListRowView row, int position) {
        }

        /**
         * 某一项长点击事件
         * 
         * @param checkImage
         *            选择图标
         * @param row
         *            项视图根视图
         * @param position
         *            某一项索引
         */
        protected void onItemLongClick(CooldroidCheckedImageView checkImage, GenListRowView row, int position) {
        }

        /**
         * 是否允许某一项可用
         * 
         * @param position
         *            潜在的被选中项的索引
         * @return true表示可选，false表示不可选
         */
        protected boolean isItemEnabled(int position) {
            // Default: every position is enabled.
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

        /**
         * 是否某一项可被勾选
         * 
         * @param position
         *            项索引
         * @return true表示可以被勾选，false表示不可勾选
         */
        protected boolean isItemCheckable(int position) {
            // Default: every position can be checked.
            return true;
        }

    }

}
