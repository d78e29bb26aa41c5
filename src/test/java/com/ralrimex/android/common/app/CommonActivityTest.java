/*
 * Drives a small CommonActivity subclass under Robolectric through the top bar hooks. The title
 * set in onTopBarAttached must reach the title view. The item added in onPrepareTopBar must appear
 * first in the overflow popup, reach its own listener when clicked, and dismiss the popup.
 */
package com.ralrimex.android.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen frame: a normal top bar shows its title, and its overflow menu reaches the activity. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

	public static class FrameActivity extends CommonActivity {
		/**
		 * Set by the item's listener, so the test can check which item the click delivered.
		 */
		MenuItem clicked;

		@Override
		protected void onTopBarAttached(TopBar topBar) {
			topBar.setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
			topBar.setTopBarTitle("头条");
		}

		@Override
		protected void onPrepareTopBar(TopBar topBar) {
			// Clearing first keeps exactly one item at index 0, however often this hook runs.
			topBar.getMenu().clear();
			topBar.getMenu().add(0, 7, 0, "设置").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					clicked = item;
					return true;
				}
			});
		}
	}

	@Test
	public void titleAndOverflowItemClick() {
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		assertEquals("头条", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());

		View more = activity.findViewById(R.id.topbar_menu_first);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Runs work posted to the main looper so that the popup is showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		assertEquals("设置", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Id 7 is the one given to the item in onPrepareTopBar.
		assertEquals(7, activity.clicked.getItemId());
		assertFalse(popup.isShowing());
	}
}
