/*
 * Hosts one fragment named by the launching intent and hands it the top and bottom menus. The
 * title comes from a string resource id extra or, failing that, a plain string extra. The fragment
 * is looked up by tag first, so one restored after recreation is reused. Otherwise it is
 * instantiated with all of the intent's extras as its arguments. Menu preparation and clicks reach
 * the fragment only if it implements the matching menu interface.
 */
package com.ralrimex.headlines.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.IFragmentBottomMenu;
import com.ralrimex.headlines.base.IFragmentMenu;
import com.ralrimex.headlines.util.StringUtil;

public class MyAccountInfoActivity extends ContactBaseActivity {

	public static String itemKey = "item_key";
	private String title;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent onCreateIntent = getIntent();
		// -1 marks a missing resource id. With neither extra set, title stays null and the top bar
		// gets null.
		int titleRes = onCreateIntent.getIntExtra("activity_title_res_key", -1);
		if (titleRes != -1) {
			setTitle(titleRes);
			title = getString(titleRes);
		} else {
			String title = onCreateIntent.getStringExtra("activity_title_key");
			if (StringUtil.isNotEmpty(title)) {
				setTitle(title);
				this.title = title;
			}
		}
		setTopBarTitle(title);
		inflateContent(R.layout.people_fragment_layout);
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		String fragmentClass = onCreateIntent.getStringExtra("fragment_key");
		// Without a fragment class name nothing is added, and the screen shows only the layout.
		if (!TextUtils.isEmpty(fragmentClass)) {
			// A fragment with this tag survives recreation, so looking it up first avoids adding a
			// second copy.
			currentFragment = getFragmentManager().findFragmentByTag("fragment-tag");
			if (currentFragment == null) {
				currentFragment = Fragment.instantiate(this, fragmentClass, onCreateIntent.getExtras());
				if (currentFragment != null) {
					tran.add(R.id.fragment_eara, currentFragment, "fragment-tag");
				} else {
					return;
				}
			}
			tran.commit();
		}
	}

	@Override
	public void onPrepareTopMenu(Menu menu) {
		if (currentFragment != null && currentFragment instanceof IFragmentMenu) {
			((IFragmentMenu) currentFragment).onPrepareMenu(menu);
		}
	}

	@Override
	public boolean onTopMenuItemClick(MenuItem item01, MenuItem item2) {
		if (currentFragment == null) {
			return false;
		}
		if (currentFragment instanceof IFragmentMenu) {
			((IFragmentMenu) currentFragment).onMenuItemSelected(item01, item2);
		}
		// When a fragment is present, the click counts as handled even if the fragment has no menu
		// interface.
		return true;
	}
	
	@Override
	public void onPrepareBottomMenu(Menu menu) {
		if (currentFragment != null && currentFragment instanceof IFragmentBottomMenu) {
			((IFragmentBottomMenu) currentFragment).onPrepareBottomMenu(menu);
		}
	}

	@Override
	public boolean onBottomMenuItemClick(MenuItem item01, MenuItem item2) {
		if (currentFragment == null) {
			return false;
		}
		if (currentFragment instanceof IFragmentBottomMenu) {
			((IFragmentBottomMenu) currentFragment).onBottomMenuItemSelected(item01, item2);
		}
		return true;
	}
}
