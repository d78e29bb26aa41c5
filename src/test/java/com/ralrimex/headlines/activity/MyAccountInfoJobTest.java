/*
 * Opens the fragment-host activity with extras naming a fragment class and a title. It checks that
 * the top bar shows the title and that the named fragment is added under the tag "fragment-tag",
 * with its detail view inside the fragment_eara container.
 */
package com.ralrimex.headlines.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.profile.MyProfileDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fragment host screen: the fragment and the title come from the extras. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountInfoJobTest {

	@Test
	public void showsTheNamedFragmentUnderTheTitle() {
		// The fragment is given by its class name as a string, so the host has to create it from
		// that name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountInfoActivity.class)
				.putExtra("fragment_key", MyProfileDetailFragment.class.getName()).putExtra("activity_title_key", "我的资料");
		MyAccountInfoActivity activity = Robolectric.buildActivity(MyAccountInfoActivity.class, intent).setup().get();
		// Idling the main looper runs posted work, such as a pending fragment transaction, before
		// the view checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的资料", ((TextView) activity.findViewById(com.ralrimex.android.common.R.id.topbar_title)).getText().toString());
		// The lookup goes through the framework FragmentManager returned by getFragmentManager().
		assertTrue(activity.getFragmentManager().findFragmentByTag("fragment-tag") instanceof MyProfileDetailFragment);
		assertNotNull(activity.findViewById(R.id.fragment_eara).findViewById(R.id.detail_dynamic));
	}
}
