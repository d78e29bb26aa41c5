/*
 * A TextView that owns a BaseCooperationText built around itself and forwards PopupWindow dismiss
 * callbacks to it.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CooperationTextView extends TextView implements PopupWindow.OnDismissListener {
    public BaseCooperationText cooperationText;

    {
        this.cooperationText = null;
    }

    public CooperationTextView(final Context context) {
        super(context);
        this.initCooperationText(context);
    }

    private void initCooperationText(final Context context) {
        // The field is null from the instance initializer, so the helper is created exactly once,
        // in the constructor.
        if (this.cooperationText == null) {
            this.cooperationText = new BaseCooperationText(context, this);
        }
    }

    @Override
    public void onDismiss() {
        this.cooperationText.onDismiss();
    }
}
