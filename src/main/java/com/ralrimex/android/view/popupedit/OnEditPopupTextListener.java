package com.ralrimex.android.view.popupedit;

/**
 * One callback per edit, carrying both the old and the new string.
 */
public interface OnEditPopupTextListener {

    /**
     * 
     * @param oldData
     *            (要修改的项)
     * @param newData
     *            （修改后的值）
     */
    public void onEditPopupText(String oldData, String newData);
}
