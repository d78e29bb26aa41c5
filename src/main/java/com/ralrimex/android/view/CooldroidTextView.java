/*
 * Builds a clickable, focusable text row on a touch-aware base view whose content is a composited
 * text view. A tap runs the caller's click listener and then the inner text view's own listener. A
 * D-pad center press that the inner view does not consume triggers the same two callbacks.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.ralrimex.android.common.R;

public class CooldroidTextView extends BaseOnTouchView {

    private CompositedTextView textView;
    private OnClickListener clickListener;

    public CooldroidTextView(Context context) {
        this(context, null);
    }

    public CooldroidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    
    private void initView() {
        setLayoutId(R.layout.common_layout_composite_text);
        textView = (CompositedTextView) getContentView();
        setTouchable(true);
        setFocusEnabled(true);
        // Registered through super, so the public setOnClickListener override below never replaces
        // this dispatcher; it only changes which listener the dispatcher calls.
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                if (textView.listener != null) {
                    textView.listener.onTextViewClick(textView);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = textView.onKeyDown(keyCode, event);
        if(!handled && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
            if (textView.listener != null) {
                textView.listener.onTextViewClick(textView);
            }
        }
        // The base view's result is returned even when the callbacks above have run.
        return super.onKeyDown(keyCode, event);
    }

    public final void setTouchable(boolean newTouchable) {
        setPressEnabled(newTouchable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        // textView stays null until initView has run, so a call made earlier only records the
        // listener.
        if (textView != null) {
            textView.setOnClickListener(l);
        }
    }

}
