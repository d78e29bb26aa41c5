/*
 * Wraps a slidable switch, inflated from a shared layout, inside a frame and keeps the inner
 * switch's enabled state in step with the frame.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;

public class CooldroidSlidableSwitchButton extends FrameLayout {

    private SlidableSwitchButton switchButton;

    public CooldroidSlidableSwitchButton(Context context) {
    	super(context);
    	bindSwitchButton();
    }

    private void bindSwitchButton() {
    	switchButton = (SlidableSwitchButton) ViewUtils.inflateWithContext(mContext, this, R.layout.common_layout_slidable_switchbutton);
    }

    @Override
    protected void onFinishInflate() {
    	// The switch is bound again here, after inflation from XML, so the field points at a
    	// switch created for this instance.
    	bindSwitchButton();
        super.onFinishInflate();
    }
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		switchButton.setEnabled(enabled);
	}
}
