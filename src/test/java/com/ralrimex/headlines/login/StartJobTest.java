/*
 * Drives the app's first launch under Robolectric: the guide's pager and indicator dots, the
 * button that leaves the guide, the main activity built from the intent the guide started, and a
 * second guide launch. The steps must run in this order within one method, because the click on
 * the guide writes the first-installation preference and the later launch relies on it.
 * Robolectric gives each test a fresh application, so splitting the steps into separate tests
 * would lose that value.
 */
package com.ralrimex.headlines.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: first-run guide, then the main form; a later start skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void guideOnFreshInstallThenMainForm() {
		// setup() takes the activity through create, start and resume; on a fresh install the
		// guide must still be open afterwards.
		GuidepageActivity guide = Robolectric.buildActivity(GuidepageActivity.class).setup().get();
		assertFalse(guide.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.myviewpager);
		// There are three pages and three dots, one dot per page, and the first dot starts with
		// the focused drawable.
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.mybottomviewgroup);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// Idling the main looper lets the page-change callback run after the jump to the last
		// page, so the first dot loses the focused drawable and the third dot gains it.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.page_indicator_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());

		// The comeon button finishes the guide, stores 1 under the first-installation key and
		// starts the main activity.
		guide.findViewById(R.id.comeon).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(1, PreferenceUtil.getInt(CommonUtils.firstInstallationKey));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(HeadLinesMainActivity.class.getName(), next.getComponent().getClassName());

		// The main activity is built from the intent the guide started, so it starts exactly as
		// the guide asked, and it starts nothing further itself.
		HeadLinesMainActivity main = Robolectric.buildActivity(HeadLinesMainActivity.class, next).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.titile), ((TextView) main.findViewById(com.ralrimex.android.common.R.id.topbar_title)).getText().toString());
		assertNotNull((EditText) main.findViewById(R.id.name));
		assertNotNull((EditText) main.findViewById(R.id.address));
		assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_boy)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.radio_btn_girl)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.generation_btn).getVisibility());
		// Menu items are looked up by string resource ids used as item ids: the "more" item must
		// exist with a visible action view, and the exit item must be absent.
		MenuItem more = main.getTopBar().getMenu().findItem(R.string.action_mode_item_more);
		assertNotNull(more);
		assertEquals(View.VISIBLE, more.getActionView().getVisibility());
		assertNull(main.getTopBar().getMenu().findItem(R.string.exitcurrentid));

		// This launch sees the preference written by the click above, so the guide finishes at
		// once and forwards straight to the main activity.
		GuidepageActivity again = Robolectric.buildActivity(GuidepageActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(HeadLinesMainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
