/*
 * Callback with TextWatcher-style arguments: text, start, before count and count.
 */
package com.ralrimex.android.view.popupedit;

public interface OnTextChangeListener {

    public void onTextChanged(CharSequence s, int start, int before, int count);
}
