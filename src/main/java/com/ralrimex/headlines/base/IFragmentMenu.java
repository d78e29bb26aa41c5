package com.ralrimex.headlines.base;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Top menu of a fragment page; the hosting activity forwards its top bar hooks to the current page.
 */
public interface IFragmentMenu {

	void onCreateMenu(Menu menu);

	void onPrepareMenu(Menu menu);

	/**
	 * @return true when the item was handled
	 */
	boolean onMenuItemSelected(MenuItem pressedMenuItem, MenuItem returnedMenuItem);
}
