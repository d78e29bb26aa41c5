/*
 * Single-method callback taking original data and result string, returning a boolean.
 */
package com.ralrimex.android.view.popupedit;

/**
 * 
 * 绑定数据时执行的钩子方法，用于自定义处理数据
 */
public interface OnBindPopupDataListener {
    public boolean onBindPopupData(String originalData, String resultString);
}
