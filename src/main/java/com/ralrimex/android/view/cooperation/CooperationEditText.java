/*
 * An EditText that owns a BaseCooperationText built around itself and passes PopupWindow dismiss
 * callbacks on to it.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

public class CooperationEditText extends EditText implements PopupWindow.OnDismissListener
{
    public BaseCooperationText cooperationText;
    
    {
        this.cooperationText = null;
    }
    
    public CooperationEditText(final Context context) {
        super(context);
        this.initCooperationText(context);
    }
    
    private void initCooperationText(final Context context) {
        // The instance initializer has already set the field to null, so the constructor creates
        // the helper once per view.
        if (this.cooperationText == null) {
            this.cooperationText = new BaseCooperationText(context, this);
        }
    }
    
    @Override
    public void onDismiss() {
        this.cooperationText.onDismiss();
    }
}
