package com.ralrimex.android.view.list;

/**
 * 多选监听器接口
 * 
 */
public interface OnMultiChoiceListCheckedStateChanged {

    /**
     * 列表中项选中状态发生改变时触发
     */
    void onListCheckedStateChanged();

}
