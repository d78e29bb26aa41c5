/*
 * Shows a full-screen popup with two linked lists, where choosing a row in the first list fills
 * the second with that row's options. setData turns a map of keys to values into a key list and a
 * sparse array whose slot i holds the values of key i, always ending with the custom-menu entry,
 * and then rebuilds both adapters. In single-select mode the second list shows plain names. In
 * multi-select mode it shows MenuItem2 entries with checkboxes whose flags live in the items
 * themselves. The last first-list row calls the custom-menu listener instead.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.list.BaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DropDoubleListPopupWindow extends PopupWindow {

    private List<String> firstKeys;
    /**
     * setData keys this from 1 upward. The lists read it with valueAt(position), which follows
     * sorted key order, so position 0 maps to key 1.
     */
    private SparseArray<List<String>> firstValues;
    private SparseArray<List<MenuItem2>> secondValues;
    private boolean multiSelect;
    /**
     * Multi-select check state per first-level key; the second list's click handler toggles items
     * here by the adapter's selected key and row.
     */
    private HashMap<String, LinkedList<MenuItem2>> selectedItems;
    private DoubleListAdapter firstAdapter;
    private DoubleListAdapter secondAdapter;
    private BaseListView listView ;
    private BaseListView secondListView ;
    //自定义菜单的参数设计
    String customMenuKey = "";
    List<String> customMenuValues = new LinkedList<String>();

    private View contentView;
    private Context context;
    /**
     * Leaves the lists and views unset. Only the Context constructor prepares the popup, and
     * setData needs those lists.
     */
    public DropDoubleListPopupWindow() {
        super();
    }

    public DropDoubleListPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_view_region, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(true);

        setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setLayoutInsetDecor(true);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bottombar_background));
        update();
        
        firstKeys = new ArrayList<String>();
        firstValues = new SparseArray<List<String>>();
        secondValues = new SparseArray<List<MenuItem2>>();

    }

    //初始化视图，设置数据
    public void setData(HashMap<String, LinkedList<String>> datas) {
        // Non-custom keys get slots 1, 2 and so on in map iteration order, which a HashMap does
        // not fix; the custom entry always goes last, at slot size. For example, keys A and B plus
        // the custom key give firstKeys [A, B, custom] and slots 1, 2 and 3.
        int index = 0;
        firstKeys.clear();
        firstValues.clear();
        for (Map.Entry<String, LinkedList<String>> entry : datas.entrySet()) {
            String key = entry.getKey();
            if (key.equals("自定义")) {
                customMenuKey = key;
                customMenuValues = entry.getValue();
            } else {
                firstKeys.add(key);
                List<String> values = entry.getValue();
                firstValues.put(++index, values);
            }
        }
        firstKeys.add(customMenuKey);
        firstValues.put(firstKeys.size(), customMenuValues);
        initListViews();
    }

    private void initListViews() {
        // Runs on each setData, so fresh adapters replace the old ones and their selection state
        // is reset.
        listView = (BaseListView) contentView.findViewById(R.id.listView);
        secondListView = (BaseListView) contentView.findViewById(R.id.listView2);
        listView.setScrollingCacheEnabled(false);
        secondListView.setScrollingCacheEnabled(false);
        firstAdapter = new DoubleListAdapter(context);
        firstAdapter.setFirstNames(null,firstKeys);
        listView.setAdapter(firstAdapter);
        firstAdapter.setSelectMode(false);
        if(!firstKeys.isEmpty()){
            firstAdapter.setSelectedIndex(0);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position serves as the index into firstKeys and, through valueAt, into the value
                // arrays. The last row is the custom entry, so in single-select mode it opens the
                // custom menu instead of filling the second list.
                firstAdapter.setSelectedIndex(position);
                if(multiSelect){
                    secondAdapter.setSecondItems(firstKeys.get(position),secondValues.valueAt(position));
                    secondAdapter.setSelectedPosition(position);
                }else if(position < (firstKeys.size() - 1)){
                    secondAdapter.setFirstNames(firstKeys.get(position),firstValues.valueAt(position));
                    secondAdapter.setSelectedPosition(position);
                } else {
                    if(customMenuListener != null)
                        customMenuListener.addCustomMenu(parent);
                }
            }
        });

        secondAdapter = new DoubleListAdapter(context);
        secondAdapter.setSelectMode(multiSelect);
        // -1 highlights no row in the second list and, being out of range, skips the refresh.
        secondAdapter.setSelectedIndex(-1);
        if(!multiSelect) {
            if(firstKeys.size() > 0){
                // The second list is prefilled from the first key so it matches the highlighted
                // first row. In multi-select mode the checker is attached first because getView
                // queries it for every row.
                if(firstKeys.get(0) != null && firstValues.valueAt(0) != null){
                    secondAdapter.setFirstNames(firstKeys.get(0),firstValues.valueAt(0));
                    secondAdapter.setSelectedPosition(0);
                }
            }
        } else{
            if(firstKeys.size() > 0){
                if(firstKeys.get(0) != null && secondValues.valueAt(0) != null){
                    secondAdapter.setSelectModeListener(new MultiSelectChecker());
                    secondAdapter.setSecondItems(firstKeys.get(0),secondValues.valueAt(0));
                    secondAdapter.setSelectedPosition(0);
                }
            }
        }
        secondListView.setAdapter(secondAdapter);
        //secondListView 的监听事件
        if(multiSelect)
            secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggles the checked flag of the tapped item under the adapter's current key.
                    // selectedItems must hold a list for that key with an item at this row, and
                    // the refresh redraws the checkboxes.
                    DoubleListAdapter adapter = (DoubleListAdapter) parent.getAdapter();
                    String key = adapter.getSelectedKey();
                    if(selectedItems != null){
                        if(selectedItems.get(key).get(position).isChecked()){
                            selectedItems.get(key).get(position).setChecked(false);
                        }else{
                            selectedItems.get(key).get(position).setChecked(true);

                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            });

    }


    private class MultiSelectChecker implements ListMultitSelectModeListener {

        /**
         * groupPosition selects a slot of secondValues by sorted order, so it must be the
         * first-list position passed to setSelectedPosition; itemId is ignored. A missing group or
         * item counts as unchecked.
         */
        @Override
        public boolean isCheck(long itemId, int groupPosition,
                int childPosition) {
            boolean result = (secondValues.valueAt(groupPosition) != null
                    && secondValues.valueAt(groupPosition).get(childPosition) != null
                    && (secondValues.valueAt(groupPosition).get(childPosition))
                            .isChecked());
            return result;
        }

    }
/*
 * 二级菜单的适配器；
 */
    public class DoubleListAdapter extends BaseAdapter {
        private LayoutInflater    inflater;

        /**
         * Single-select rows come from names and multi-select rows from items; multiSelectMode
         * decides which list getCount, getItem and getView read.
         */
        private List<String> names;
        private List<MenuItem2> items;
        private int selectedIndex = 0;
        private boolean multiSelectMode ;

        // only for multi-select
        private ListMultitSelectModeListener selectModeListener ;
        private String selectedKey;
        private int selectedPosition ;
        public DoubleListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            names  = new ArrayList<String>();
            items = new ArrayList<MenuItem2>();
        }

        public void setSelectModeListener(ListMultitSelectModeListener selectModeListener) {
            this.selectModeListener = selectModeListener;
        }

        public boolean isSelectMode() {
            return multiSelectMode;
        }

        public void setSelectMode(boolean mode) {
            this.multiSelectMode = mode;
        }

        /**
         * Keeps the given list itself, not a copy. A null list clears the list currently held,
         * which may be one passed in earlier, and leaves selectedKey unchanged.
         */
        public void setSecondItems(String key,List<MenuItem2> list) {
            if(list == null){
                items.clear();
            }else {
                selectedKey = key;
                items = list;
            }
            notifyDataSetChanged();
        }
        public void setFirstNames(String key,List<String> firstName){
            // Unlike setSecondItems, a null list swaps in a new empty list rather than clearing
            // the one held.
            if(firstName == null){
                names = new ArrayList<String>();
            }else{
                selectedKey = key;
                names = firstName;
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            int count = isSelectMode() ?  items.size() : names.size();
            return count;
        }
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
        public String getSelectedKey() {
            return this.selectedKey;
        }
        @Override
        public Object getItem(int position) {
            return isSelectMode() ? items.get(position) :names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Reuses the recycled row and its ViewHolder when one is given, so the findViewById
            // lookups run once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.popup_double_liset_item_menu, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.checkBox = (CheckBoxEx) convertView.findViewById(R.id.check_box);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(!isSelectMode()){
                String menuName = names.get(position);
                viewHolder.nameView.setText(menuName.trim());
            }else{
                if(items.size() > 0){
                    MenuItem2 item = items.get(position);
                    viewHolder.nameView.setText(item.getName().trim());
                }
            }
            // The selected row gets an enabled label and the pressed background, and every other
            // row gets a disabled label and the normal selector, so recycled rows always have both
            // set.
            if(position == selectedIndex){
                viewHolder.nameView.setEnabled(true);
                convertView.setBackgroundResource(R.drawable.yl_alert_dialog_button_pressed);
            }else {
                viewHolder.nameView.setEnabled(false);
                convertView.setBackgroundResource(R.drawable.list_selector_background);
            }
            //only multi-select 初始化
            if(isSelectMode()){
                // Checkbox state comes from the listener rather than from the item, with the group
                // recorded by setSelectedPosition; selectModeListener must be set in this mode.
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                long id = (items.get(position)).getItemId();
                viewHolder.checkBox.setChecked(selectModeListener.isCheck(id,selectedPosition,position));
            }else{
                    viewHolder.checkBox.setVisibility(View.GONE);
           }
           return convertView;
        }
        public void setSelectedIndex(int index) {
            // The index is stored even when out of range, but only an index inside names triggers
            // a refresh, in multi-select mode as well.
            this.selectedIndex = index;
            if(index >= 0 && index < names.size()){
                notifyDataSetChanged();
            }
        }
        class ViewHolder {
            TextView nameView;
            CheckBoxEx checkBox;
        }
    }

    public interface ListMultitSelectModeListener {
        public boolean isCheck(long itemId, int groupPosition,
                int childPosition);
    }
    /**
     * Inner Class: giving the string name & id for each menu item.
     */
    public static final class MenuItem2{
            private long itemId ;
            private String itemName ;
            private boolean checked;
            public long getItemId() {
                return itemId;
            }
            public boolean isChecked() {
                return checked;
            }
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
            public String getName() {
                return itemName;
            }
        }
//-----------------------------以上是双列表的实现-----------------------------------

//-----------------------------以下是自定义菜单的接口------------------------------------------
    private addCustomMenuListener customMenuListener;

    /**
     * Called with the first list when its last row, the custom entry, is tapped in single-select
     * mode.
     */
    public interface addCustomMenuListener {
        public void addCustomMenu(AdapterView<?> adapter);
    }

    /**
     * Replaces any listener on the second list, the multi-select toggle included; secondListView
     * exists only after setData has run.
     */
    public void setOnSecondItemClickListener( AdapterView.OnItemClickListener listener) {
        secondListView.setOnItemClickListener(listener);
    }

}
