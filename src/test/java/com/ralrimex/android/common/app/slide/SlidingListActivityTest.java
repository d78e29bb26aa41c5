/*
 * Checks under Robolectric that SlidingListActivity places its list view inside the sliding menu,
 * that toggle opens the menu, and that a Back key-up while the menu is open closes it and is
 * reported as handled.
 */
package com.ralrimex.android.common.app.slide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ralrimex.android.common.view.slide.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingListActivityTest {

	@Test
	public void toggleShowsMenuAndBackShowsContent() {
		SlidingListActivity activity = Robolectric.buildActivity(SlidingListActivity.class).setup().get();
		SlidingMenu menu = activity.getSlidingMenu();
		// assertSame requires the very ListView instance, found by the platform list id within the
		// menu's view tree.
		assertSame(activity.getListView(), menu.findViewById(android.R.id.list));

		activity.toggle();
		assertTrue(menu.isMenuShowing());
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isMenuShowing());
	}
}
