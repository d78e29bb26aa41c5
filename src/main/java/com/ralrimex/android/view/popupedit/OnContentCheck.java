/*
 * Single-method check returning a boolean for an original data and result pair.
 */
package com.ralrimex.android.view.popupedit;

public interface OnContentCheck {

    public boolean onCheckCorrect(String originalData, String resultString);
}
