/*
 * A MultiButtonLayout whose constructors switch the inherited selectMode to SINGLE_MODE only after
 * the superclass constructor returns, so that constructor still sees the earlier value.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonSingleSelect extends MultiButtonLayout {

	public ButtonSingleSelect(Context context) {
		super(context);
		setSingleMode();
	}

	   public ButtonSingleSelect(Context context, AttributeSet attrs)
	   {
	      super(context, attrs);
	      setSingleMode();
	   }
	   
	   private void setSingleMode()
	   {
		   selectMode = MultiButtonLayout.SelectMode.SINGLE_MODE;
	   }
}
