package com.ralrimex.headlines.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrimex.android.common.view.TopBar;

/**
 * Base of the fragments hosted by a ContactBaseActivity: keeps the host as context and lets the
 * host's top and bottom bars take up the fragment's menus.
 */
public class BaseFragment extends Fragment {
	/** The hosting activity, set when the fragment is attached. */
	protected Context context;
	private FragmentHelper helper;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * @return the host's top bar, which holds the tab bar content container
	 */
	public TopBar getTabActivity() {
		return ((ContactBaseActivity) getActivity()).getTopBar();
	}

	public FragmentHelper getHelper() {
		if (helper == null) {
			helper = new FragmentHelper();
		}
		return helper;
	}

	/**
	 * Hides the soft keyboard shown for the given view.
	 */
	public void hideSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Ties the fragment's menus to the host's bars.
	 */
	public class FragmentHelper {

		/**
		 * Lets the fragment create its menus in the host's bar menus.
		 */
		public void initialize() {
			Activity activity = getActivity();
			if (!(activity instanceof ContactBaseActivity)) {
				return;
			}
			ContactBaseActivity host = (ContactBaseActivity) activity;
			if (BaseFragment.this instanceof IFragmentMenu && host.getTopBar() != null) {
				((IFragmentMenu) BaseFragment.this).onCreateMenu(host.getTopBar().getMenu());
			}
			if (BaseFragment.this instanceof IFragmentBottomMenu && host.getBottomBar() != null) {
				((IFragmentBottomMenu) BaseFragment.this).onCreateBottomMenu(host.getBottomBar().getMenu());
			}
		}

		/**
		 * Rebuilds the host's bars, so the prepare hooks reach the fragment's menus.
		 */
		public void refresh() {
			Activity activity = getActivity();
			if (!(activity instanceof ContactBaseActivity)) {
				return;
			}
			ContactBaseActivity host = (ContactBaseActivity) activity;
			if (host.getTopBar() != null) {
				host.invalidateTopBar();
			}
			if (host.getBottomBar() != null) {
				host.invalidateBottomBar();
			}
		}
	}
}
