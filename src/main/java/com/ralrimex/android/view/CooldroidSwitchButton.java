/*
 * Hosts one slidable switch, inflated from a shared layout, inside a frame and passes checked and
 * enabled state on to it. The context-only constructor binds the switch at once. The two attribute
 * constructors leave binding to onFinishInflate, so every accessor here needs that binding to have
 * run first.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;

public class CooldroidSwitchButton extends FrameLayout {

    private SlidableSwitchButton switchButton;

    public CooldroidSwitchButton(Context context) {
    	super(context);
    	bindSwitchButton();
    }
    
    public CooldroidSwitchButton(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    
    public CooldroidSwitchButton(Context context,
            AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
    }

    private void bindSwitchButton() {
        switchButton = (SlidableSwitchButton) ViewUtils.inflateWithContext(mContext, this, R.layout.common_layout_slidable_switchbutton);
    }

    @Override
    protected void onFinishInflate() {
    	bindSwitchButton();
        super.onFinishInflate();
    }

    public void setButtonType(SwitchButton.ButtonType type) {
        // Only TYPY_ON checks the switch; any other type, null included, unchecks it.
        if (type == SwitchButton.ButtonType.TYPY_ON) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    /**
     * Final and protected, so subclasses can set the switch state but cannot change how it is
     * applied.
     */
    protected final void setChecked(boolean isSwitchOn) {
        switchButton.setChecked(isSwitchOn);
    }
    
    public boolean isChecked(){
		return switchButton.isChecked();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		switchButton.setEnabled(enabled);
	}
}
