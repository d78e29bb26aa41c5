/*
 * Handles touches on clickable spans directly: ACTION_DOWN selects the span under the finger and
 * ACTION_UP fires its onClick, while other actions go to LinkMovementMethod. getInstance creates
 * one shared instance on first use.
 */
package com.ralrimex.android.view.cooperation;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchLinkMovement extends LinkMovementMethod {
	private static TouchLinkMovement instance;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		boolean hasEvent = false;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Converts the touch point to content coordinates by removing padding and adding
			// scroll, then maps it through the layout to a character offset.
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			// Only the first span at the offset is used; when there is none, the selection is
			// cleared and false is returned, so the touch is not consumed.
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
				}
				hasEvent = true;
			} else {
				Selection.removeSelection(buffer);
				hasEvent = false;
			}
		} else {
			hasEvent = super.onTouchEvent(widget, buffer, event);
		}
		return hasEvent;
	}

	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new TouchLinkMovement();
		}
		return instance;
	}
}
