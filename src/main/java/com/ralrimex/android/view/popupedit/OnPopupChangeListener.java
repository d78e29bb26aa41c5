/*
 * Callback with a deleted button's two strings and its int index.
 */
package com.ralrimex.android.view.popupedit;

public interface OnPopupChangeListener {

    public void onPopupButtonDeleted(String first, String second, int index);
}
