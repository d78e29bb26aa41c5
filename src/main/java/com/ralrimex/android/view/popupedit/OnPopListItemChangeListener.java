/*
 * Single-method callback receiving the previous item index as an int.
 */
package com.ralrimex.android.view.popupedit;

public interface OnPopListItemChangeListener {

    void onItemChanged(int previousIndex);
}
