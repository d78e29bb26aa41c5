/*
 * A clickable text span that forwards clicks to an optional listener and draws its text with the
 * stored color, fake-bold and underline flags. Type, offset and alpha are only stored and returned
 * for callers; updateDrawState does not apply alpha.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
	private View.OnClickListener listener = null;
	private boolean bold = false;
	private boolean underline = false;
	private int color;
	private int alpha = 0;
	private int offset = 0;
	private int type;

	public LinkSpan(View.OnClickListener listener, Context context) {
		super();
		this.listener = listener;
	}

	public final View.OnClickListener getListener() {
		return listener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final void setBold(boolean fakeBold) {
		this.bold = fakeBold;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Sets the paint color outright; until setColor is called, the color field is 0.
		ds.setColor(color);
		ds.setFakeBoldText(bold);
		ds.setUnderlineText(underline);
	}
}
