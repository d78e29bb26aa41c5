/*
 * A text span that keeps the clickable-span type but does nothing on click and only redraws its
 * text in the color given at construction.
 */
package com.ralrimex.android.view.popupedit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorSpan extends ClickableSpan {
    private int color;

    public ColorSpan(int c) {
        color = c;
    }

    @Override
    public void onClick(View v){}
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
    }
}
