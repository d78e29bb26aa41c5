package com.ralrimex.android.view;

import android.view.View;

/**
 * Click callbacks of the composited views. Every callback is empty by default; override only those
 * needed.
 */
public class CompositedClickListener {

	public void onLeftImageClick(View v) {
	}

	public void onFixedTextClick(View v) {
	}

	public void onInputTextClick(View v) {
	}

	public void onRightImageClick(View v) {
	}

	/** Follows each child callback of CompositedEditText. */
	public void onChildClick(View v) {
	}

	/** Follows each child callback of CompositedTextView, and whole-row clicks. */
	public void onCompositedClick(View v) {
	}

	public void onTextViewClick(View v) {
	}

	/** A click on the XdroidEditText container. */
	public void onEditorClick(View v) {
	}
}
