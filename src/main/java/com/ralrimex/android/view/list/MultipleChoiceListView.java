/*
 * Builds a multiple-choice list on BaseListView. Each row is a fixed layout with a check image and
 * a container, and the user's content is inflated from itemLayout into that container the first
 * time the row is bound. The checked state of each position lives in checkedStates and is mirrored
 * in checkedValues, while checkBoxes records the check image last bound at each position.
 * isAdapterUpdatable rebuilds this state for the current row count, applying allChecked or
 * initialCheckedPositions. toggleChecked flips one position, from a tap or a context-menu request,
 * and notifies checkedStateListener. Row events go to the replaceable ChoiceCallbacks in
 * choiceCallbacks.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;
import com.ralrimex.android.view.CooldroidCheckedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表视图
 * 
 */
public class MultipleChoiceListView extends BaseListView {

    /**
     * Indexed by position. isAdapterUpdatable fills it with null placeholders, and bindItemView
     * writes an entry only at an index that already exists.
     */
    private List<CooldroidCheckedImageView> checkBoxes = new ArrayList<CooldroidCheckedImageView>();

    /**
     * Layout resource inflated into each row's container; it is zero until setItemLayout is
     * called.
     */
    private int itemLayout;
    /**
     * May be null. When set, it is told after each toggle and before each adapter update.
     */
    OnMultiChoiceListCheckedStateChanged checkedStateListener;
    // 项选中状态
    private SparseBooleanArray checkedStates;
    // 项选中状态
    private List<Boolean> checkedValues = new ArrayList<Boolean>();
    // 初始勾选项位置索引
    private List<Integer> initialCheckedPositions;

    /**
     * Never null: setChoiceCallbacks swaps a null argument for this default.
     */
    private MultipleChoiceListView.ChoiceCallbacks choiceCallbacks = new MultipleChoiceListView.ChoiceCallbacks();

    private boolean checkEnabled = false;
    // 是否全选
    private boolean allChecked = false;

    public MultipleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleChoiceListView(Context context) {
        this(context, null);
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();
        // The list takes focus so it can receive key and selection events.
        setFocusable(true);
        setItemLayoutId(R.layout.common_layout_list_item_multiple);
        // Order matters: the first id becomes holder.firstView, which is cast to the check image,
        // and the second becomes holder.secondView, which is cast to the content container.
        setItemViewIds(new int[] { R.id.common_list_multi_flag, R.id.common_list_multi_view });

        // This field has no initializer, so the first call creates the array and later calls clear
        // the existing one.
        if (checkedStates != null) {
            checkedStates.clear();
        } else {
            checkedStates = new SparseBooleanArray();
        }
    }

    /**
     * 设置列表事件回调函数对象
     * 
     * @param callbacks
     *            列表事件回调函数对象
     */
    public final void setChoiceCallbacks(MultipleChoiceListView.ChoiceCallbacks callbacks) {
        // The null check below keeps the event code from ever needing to test choiceCallbacks for
        // null.
        this.choiceCallbacks = callbacks;
        if (this.choiceCallbacks == null) {
            this.choiceCallbacks = new ChoiceCallbacks();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each event handler reads choiceCallbacks when it runs, so callbacks set after attach are
        // still used.
        setEventListener(new ItemEventListener() {

            @Override
            protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemHolder holder = getViewHolder(view);
                View customView = holder.customView;
                CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
                // A checkable row is flipped first, then the new value is read back from
                // checkedStates. For example, an unchecked position 2 becomes true, and
                // onCheckedStateChanged receives true. onCheckClick fires afterwards for every
                // tap, checkable or not.
                if (choiceCallbacks.isItemCheckable(position)) {
                    toggleChecked(checkImage, position);
                    choiceCallbacks.onCheckedStateChanged(checkedStates.get(position), customView, position);
                }
                choiceCallbacks.onCheckClick(checkImage, customView, position);
            }

            @Override
            protected void bindItemView(int position, View view, ViewGroup parent) {
                // A view bound for INVALID_POSITION is left untouched.
                if (position != AdapterView.INVALID_POSITION) {
                    ItemHolder holder = getViewHolder(view);
                    ViewGroup container = (ViewGroup) holder.secondView;
                    View customView = holder.customView;
                    // The custom view is inflated once per recycled row and cached in the holder,
                    // so later binds reuse it.
                    if (customView == null) {
                        customView = ViewUtils.inflateWithContext(context, container, itemLayout);
                        holder.customView = customView;
                    }

                    // 复原选中选项
                    CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
                    // A recycled row may still show another position's state, so it is restored
                    // here. A position missing from the SparseBooleanArray reads as false.
                    checkImage.setChecked(checkedStates.get(position));
                    // 记录项的复选框及选中状态
                    if (isItemEnabled(position) && checkBoxes.size() > position) {
                        checkBoxes.set(position, checkImage);
                        checkedValues.set(position, checkedStates.get(position));
                    }
                    // 更新勾选图标
                    updateCheckImage(view, position);
                    // The callback receives only the inflated custom view, not the whole row with
                    // its check image.
                    choiceCallbacks.bindRow(checkedStates.get(position), position, customView, parent);
                }
            }

            @Override
            protected boolean isItemEnabled(int position) {
                // Also consulted inside this listener before a context-menu toggle.
                return choiceCallbacks.isItemEnabled(position);
            }

            @Override
            protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                ItemHolder holder = getViewHolder(view);
                View customView = holder.customView;
                CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
                // Receives the holder's check image and custom view rather than the raw row view.
                choiceCallbacks.onItemLongClick(checkImage, customView, position);
            }

            @Override
            protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
                ItemHolder holder = getViewHolder(view);
                View customView = holder.customView;
                CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
                // Receives the holder's check image and custom view rather than the raw row view.
                choiceCallbacks.onItemClick(checkImage, customView, position);
            }

            @Override
            protected View getDisabledItemView(int position, View convertView, ViewGroup parent) {
                return choiceCallbacks.createRow(position, convertView, parent);
            }

            @Override
            protected void onCreateItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The cast expects AdapterView's menu info type. With a null info the toggle is
                // skipped, but onCreateContextMenu below still runs.
                AdapterContextMenuInfo adapterMenuInfo = (AdapterContextMenuInfo) menuInfo;
                if (adapterMenuInfo != null) {
                    int position = adapterMenuInfo.position;
                    // A context-menu request flips the row only when the row is both enabled and
                    // checkable. The new state is reported the same way a tap reports it.
                    if (isItemEnabled(position) && choiceCallbacks.isItemCheckable(position)) {
                        View targetView = adapterMenuInfo.targetView;
                        ItemHolder holder = getViewHolder(targetView);
                        View customView = holder.customView;
                        CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
                        toggleChecked(checkImage, position);
                        choiceCallbacks.onCheckedStateChanged(checkedStates.get(position), customView, position);
                    }
                }
                choiceCallbacks.onCreateContextMenu(menu, view, menuInfo);
            }

        });

    }

    @Override
    protected void onAdapterUpdated() {
        // The listener is told before super refreshes the adapter.
        if (checkedStateListener != null) {
            checkedStateListener.onListCheckedStateChanged();
        }
        super.onAdapterUpdated();
    }

    @Override
    protected boolean isAdapterUpdatable() {
        // 初始化所有项选中状态为false
        if (checkedStates != null) {
            checkedStates.clear();
        } else {
            checkedStates = new SparseBooleanArray();
        }

        // rows is the row count kept by BaseListView. Every position starts unchecked, with a null
        // check image and a false value.
        for (int i = 0; i < rows; i++) {
            checkedStates.put(i, false);
            checkBoxes.add(null);
            checkedValues.add(false);
        }

        // allChecked takes precedence, and initialCheckedPositions is ignored while it is set.
        if (allChecked) {
            // 设置全部项为选中状态
            for (int i = 0; i < rows; i++) {
                checkedStates.put(i, true);
                checkedValues.set(i, true);
            }
        } else {
            // 初始化设置选中状态项，需要已经传递了项位置索引
            if (initialCheckedPositions != null) {
                // 防止项位置索引有错
                int count = rows < initialCheckedPositions.size() ? rows : initialCheckedPositions.size();
                // count is the smaller of the row count and the list size. For example, with 5
                // rows and 8 initial positions, only the first 5 entries are read.
                for (int i = 0; i < count; i++) {
                    int position = initialCheckedPositions.get(i).intValue();
                    checkedStates.put(position, true);
                    checkedValues.set(i, true);
                }
            }
        }
        // The result of the base check is returned unchanged once the state is rebuilt.
        return super.isAdapterUpdatable();
    }

    /**
     * 更新列表项选择框状态
     * 
     * @param view
     *            项视图
     * @param position
     *            某一项索引
     */
    private void updateCheckImage(View view, int position) {
        // 得到项的选中状态
        ItemHolder holder = getViewHolder(view);
        CooldroidCheckedImageView checkImage = (CooldroidCheckedImageView) holder.firstView;
        // An explicit false default covers positions that were never put in the array.
        boolean checked = checkedStates.get(position, false);
        // The image is chosen from the checked state here, in addition to the setChecked flag.
        checkImage.setChecked(checked);
        if (checked) {
            checkImage.setImageResource(R.drawable.btn_check_on);
        } else {
            checkImage.setImageResource(R.drawable.btn_check_off);
        }
    }

    /**
     * Must be set before rows are bound, because bindItemView inflates this layout into each row's
     * container.
     */
    public final void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * 切换列表视图选中状态
     * 
     * @param checkImage
     *            选择标记
     * @param position
     *            某一项索引
     */
    private void toggleChecked(CooldroidCheckedImageView checkImage, int position) {
        // Both branches update the image, checkedValues and checkedStates together so the three
        // stay in step. The image is changed directly because the row is not rebound after a
        // toggle.
        boolean checked = checkedStates.get(position);
        if (checked) {
            checkImage.setImageResource(R.drawable.btn_check_off);
            checkedValues.set(position, false);
            checkedStates.put(position, !checked);
        } else {
            checkImage.setImageResource(R.drawable.btn_check_on);
            checkedValues.set(position, true);
            checkedStates.put(position, !checked);
        }
        // Notification happens only after the new state is stored, so the listener sees the
        // updated values.
        if (checkedStateListener != null) {
            checkedStateListener.onListCheckedStateChanged();
        }
    }

    /**
     * 回调函数类
     * 
     * 多选列表视图的回调函数类
     * 可以为每一行指定不同的处理
     */
    public static class ChoiceCallbacks {

        /**
         * 绑定某一项的数据
         * 
         * @param checked
         *            选项选中状态
         * @param position
         *            position 项位置
         * @param view
         *            项视图
         * @param parent
         *            列表视图
         */
        protected void bindRow(boolean checked, int position, View view, ViewGroup parent) {
        }

        /**
         * 项中勾选视图被单击执行的事件
         * 
         * @param checkImage
         *            选择图标
         * @param customView
         *            项视图
         * @param position
         *            某一项索引
         */
        protected void onCheckClick(CooldroidCheckedImageView checkImage, View customView, int position) {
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
         * @param customView
         *            项视图
         * @param position
         *            某一项索引
         */
        protected void onItemClick(CooldroidCheckedImageView checkImage, View customView, int position) {
        }

        /**
         * 某一项长点击事件
         * 
         * @param checkImage
         *            选择图标
         * @param customView
         *            项视图
         * @param position
         *            某一项索引
         */
        protected void onItemLongClick(CooldroidCheckedImageView checkImage, View customView, int position) {
        }

        /**
         * 是否某一项可被勾选
         * 
         * @param position
         *            项索引
         * @return true表示可以被勾选，false表示不可勾选
         */
        protected boolean isItemCheckable(int position) {
            // 默认所有项都可以被勾选
            return true;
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

    };

}
