package com.ralrimex.headlines.base;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Bottom menu of a fragment page; the hosting activity forwards its bottom bar hooks to the current
 * page.
 */
public interface IFragmentBottomMenu {

	void onCreateBottomMenu(Menu menu);

	void onPrepareBottomMenu(Menu menu);

	/**
	 * @return true when the item was handled
	 */
	boolean onBottomMenuItemSelected(MenuItem pressedMenuItem, MenuItem returnedMenuItem);
}
