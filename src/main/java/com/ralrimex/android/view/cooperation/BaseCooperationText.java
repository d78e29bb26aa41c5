package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

/**
 * Cooperation helper of a text view: its links react to touch through TouchLinkMovement, which
 * selects a link while it is pressed; when the popup the link opened is dismissed, the selection
 * is cleared.
 */
public class BaseCooperationText {
    private final TextView textView;

    public BaseCooperationText(final Context context, final TextView textView) {
        this.textView = textView;
        textView.setMovementMethod(TouchLinkMovement.getInstance());
    }

    public void onDismiss() {
        final CharSequence text = this.textView.getText();
        if (text instanceof Spannable) {
            Selection.removeSelection((Spannable) text);
        }
    }
}
