// A plain stand-in for the hidden framework menu view that android-all 35 no longer has (there the
// action bar's menu view is an android.widget.ActionMenuView). No view is an instance of it.
package com.android.internal.view.menu;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ActionMenuView extends ViewGroup {

	ActionMenuView(Context context) {
		super(context);
	}
}
