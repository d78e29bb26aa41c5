/*
 * Exercises the profile editor activity. open() sets the user as the application's current user,
 * passes it in the "user_bean" extra, builds the activity and idles the main looper so that work
 * posted during start-up has run. The nickname test registers the account through StandIn, saves
 * through the top bar's ok button and reads the saved value back with a StandIn call. The picker
 * tests open the birthday dialog and search its view tree for the LunarCalendarPicker.
 */
package com.ralrimex.headlines.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.view.XdroidEditText;
import com.ralrimex.android.view.picker.LunarCalendarPicker;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.view.ContactsEditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing one's profile: the form, the nickname rule, the save to the server, the birthday picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobTest {

	/**
	 * As a class rule, JUnit applies it once around all the tests of this class.
	 */
	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	@Test
	public void emptyNicknameIsRefusedAndANewOneIsSaved() throws Exception {
		// The account is registered with its password set. The copy handed to the activity then
		// carries neither the password nor the random code.
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setPassword("secret");
		user.setByname("小明");
		StandIn.register(user);
		user.setRadomcode(null);
		user.setPassword(null);
		MyProfileEditActivity activity = open(user);
		XdroidEditText nickname = (XdroidEditText) activity.findViewById(R.id.nick_name);
		assertEquals("小明", nickname.getText().toString());

		// A nickname of a single space counts as empty: a toast appears and the activity stays
		// open, so nothing is saved.
		nickname.setText(" ");
		activity.findViewById(com.ralrimex.android.common.R.id.topbar_ok).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		nickname.setText("大明");
		activity.findViewById(com.ralrimex.android.common.R.id.topbar_ok).performClick();
		// The save completes asynchronously, so the test waits for the activity to finish. Only
		// then does it check RESULT_OK, the byname that queryUser returns as the first entry of
		// "datas", and the application's login user.
		StandIn.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("大明", StandIn.call("xxtx_sys", "userWebService", "queryUser", user).getJSONArray("datas").getJSONObject(0).getString("byname"));
		assertEquals("大明", ContactsApplication.getInstance().getLoginUser().getByname());
	}

	@Test
	public void pickerOpensOnTheStoredSolarDate() {
		LunarCalendarPicker picker = openBirthdayPicker("1990-5-12-0");
		assertFalse(picker.isLunar());
		assertEquals(1990, picker.getYear());
		assertEquals(5, picker.getMonth());
		assertEquals(12, picker.getDay());
	}

	/** 2023 has a leap second month: the stored leap 2-1 is the third month of that year. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void pickerOpensOnTheStoredLunarLeapDate() {
		// The trailing 2 makes the picker open in lunar mode, where the trailing 0 in the test
		// above kept it solar.
		LunarCalendarPicker picker = openBirthdayPicker("2023-2-1-2");
		assertTrue(picker.isLunar());
		assertEquals(2023, picker.getYear());
		assertEquals(3, picker.getMonth());
		assertEquals(1, picker.getDay());
	}

	/**
	 * Builds a minimal user with the given birthday and opens the editor. It then clicks the
	 * birthday field's inner EditText and returns the picker from the latest dialog's window.
	 */
	private LunarCalendarPicker openBirthdayPicker(String birthday) {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setByname("小明");
		user.setBirthday(birthday);
		MyProfileEditActivity activity = open(user);
		((ContactsEditText) activity.findViewById(R.id.birthday_layout)).getEditText().performClick();
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Searches depth first and returns the first picker in child order, or null if there is none.
	 * The instanceof check in the loop condition skips leaf views.
	 */
	private static LunarCalendarPicker find(View view) {
		if (view instanceof LunarCalendarPicker) {
			return (LunarCalendarPicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			LunarCalendarPicker picker = find(((ViewGroup) view).getChildAt(i));
			if (picker != null) {
				return picker;
			}
		}
		return null;
	}

	@Test
	public void withoutAUserTheEditorOpensEmpty() {
		// When started without the "user_bean" extra, the editor adds no child to fragment_eara.
		MyProfileEditActivity activity = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fragment_eara)).getChildCount());
	}

	/**
	 * The current user is set before the activity is built, so it is already in place while the
	 * activity starts.
	 */
	private static MyProfileEditActivity open(UserBean user) {
		ContactsApplication.getInstance().setCurrentUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileEditActivity.class).putExtra("user_bean", user);
		MyProfileEditActivity activity = Robolectric.buildActivity(MyProfileEditActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
