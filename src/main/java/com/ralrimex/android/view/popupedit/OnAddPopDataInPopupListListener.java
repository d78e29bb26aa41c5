/*
 * Single-method callback, onPopupButtonAdded, receiving original data and its result string.
 */
package com.ralrimex.android.view.popupedit;

public interface OnAddPopDataInPopupListListener {

    public void onPopupButtonAdded(String originalData, String resultString);
}
