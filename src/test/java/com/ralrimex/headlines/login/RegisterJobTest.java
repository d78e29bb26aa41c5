/*
 * Takes the registration activity through its whole form against StandIn's server. Steps: a
 * rejected number, the country picker's answer, two avatar pictures delivered as cropped files,
 * and the two-level occupation picker. A real submit then leads to ValidateActivity, where a bad
 * code is refused and the issued one accepted. The test then checks the saved account in
 * preferences, in the signed-in main form's profile screen and on the server. Finally the same
 * number is submitted again and refused before any code is sent.
 */
package com.ralrimex.headlines.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrimex.android.view.dialog.AlertDialog;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.profile.MyProfileDetailMainActivity;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration: the form, the avatar, the country, then the SMS code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	/**
	 * Used for the account, for the code lookup and for the repeat submission at the end.
	 */
	private static final String PHONE = "13912345678";

	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	@Test
	public void registerWithAvatarAndCountryThenValidate() throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final EditText phone = (EditText) register.findViewById(R.id.tv_rgst_phone);
		// Eleven digits, yet refused locally with the phone error.
		phone.setText("12345678901");
		register.findViewById(R.id.bt_rgst).performClick();
		assertEquals(register.getString(R.string.people_phone_error), phone.getError().toString());

		register.findViewById(R.id.nationality_tv).performClick();
		Intent picker = shadowOf(register).getNextStartedActivity();
		CountyCode hongKong = new CountyCode();
		hongKong.setPhoneCode("852.0");
		shadowOf(register).receiveResult(picker, 1001, new Intent().putExtra("code", hongKong));
		// As in LoginJobTest, "852.0" is shown as "+852".
		assertEquals("+852", ((EditText) register.findViewById(R.id.nationality_tv)).getText().toString());

		// Avatar: "select picture" asks for a cropped image written to the path it names.
		ImageView head = (ImageView) register.findViewById(R.id.headIV);
		head.performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 is the "select picture" entry.
		menu.getListView().performItemClick(null, 0, 0);
		Intent pick = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The request names its output file. The test writes a 200x300 JPEG there itself before
		// reporting RESULT_OK with an empty intent, so the activity has to read the picture from
		// that file.
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
		// A picture only a little taller than wide is cut to a square inside it.
		head.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		pick = shadowOf(register).getNextStartedActivity();
		output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// 210 by 200 is only 5 % taller than wide.
			Bitmap.createBitmap(200, 210, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The earlier drawable is kept so the next check can tell a new one was set.
		Object first = head.getDrawable();
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertTrue(head.getDrawable() instanceof BitmapDrawable && head.getDrawable() != first);

		// Occupation: the two-level picker; a job of the first profession is "profession/job".
		register.findViewById(R.id.occupation_edit).performClick();
		// The popup holds two lists from the common library: professions in listView and jobs in
		// listView2.
		View occupations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView professions = (ListView) occupations.findViewById(com.ralrimex.android.common.R.id.listView);
		// The last profession is the custom entry "自定义".
		assertEquals("自定义", professions.getItemAtPosition(professions.getCount() - 1));
		ListView jobs = (ListView) occupations.findViewById(com.ralrimex.android.common.R.id.listView2);
		// Only the job list is tapped. The result must still name a profession, which is why it
		// must not start with "null".
		jobs.performItemClick(null, 0, 0);
		String occupation = ((EditText) register.findViewById(R.id.occupation_edit)).getText().toString();
		// ".+/[^/]+" requires text before a slash and a final part without a slash, e.g.
		// "profession/job".
		assertTrue(occupation, occupation.matches(".+/[^/]+") && !occupation.startsWith("null"));

		phone.setText(PHONE);
		((EditText) register.findViewById(R.id.et_rgst_pwd)).setText("pw2468");
		((EditText) register.findViewById(R.id.nick_edit)).setText("新用户");
		register.findViewById(R.id.bt_rgst).performClick();
		final Intent[] next = new Intent[1];
		// The submit goes to the server, so the test waits for the started activity.
		StandIn.waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
		assertEquals(ValidateActivity.class.getName(), next[0].getComponent().getClassName());

		final ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, next[0]).setup().get();
		final EditText code = (EditText) validate.findViewById(R.id.validate);
		// A non-numeric code is refused at once by a local check, without a server round trip.
		code.setText("abc");
		validate.findViewById(R.id.validate_btn).performClick();
		assertEquals(validate.getString(R.string.verification_code_error), code.getError().toString());
		// Once the issued code has come back to the screen, typing it raises no error.
		StandIn.waitFor(() -> {
			// lastCode reads the latest code the server issued for this number.
			code.setText(StandIn.server.lastCode(PHONE));
			code.setError(null);
			validate.findViewById(R.id.validate_btn).performClick();
			return code.getError() == null;
		});
		StandIn.waitFor(() -> (next[0] = shadowOf(validate).getNextStartedActivity()) != null);
		assertEquals(HeadLinesMainActivity.class.getName(), next[0].getComponent().getClassName());
		// Registration stores both the username and the password, unlike login.
		assertEquals(PHONE, PreferenceUtil.getString("account_username"));
		assertEquals("pw2468", PreferenceUtil.getString("account_password"));
		assertEquals(PHONE, ContactsApplication.getInstance().getLoginUser().getUsername());
		// Signed in, the main form (the guide seen) takes the saved account; its profile header shows
		// the occupation as the job.
		PreferenceUtil.put(CommonUtils.firstInstallationKey, Integer.valueOf(1));
		// Built from the intent ValidateActivity started.
		HeadLinesMainActivity main = Robolectric.buildActivity(HeadLinesMainActivity.class, next[0]).setup().get();
		// Waits until the user's photo field holds a server path starting "photo/", which shows
		// the avatar upload has finished.
		StandIn.waitFor(() -> ContactsApplication.getInstance().getLoginUser().getPhoto().startsWith("photo/"));
		// Item 0 of the signed-in menu is the user-info entry, which starts the profile screen
		// built below.
		main.findViewById(com.ralrimex.android.common.R.id.topbar_menu_first).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		Activity profile = Robolectric.buildActivity(MyProfileDetailMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(occupation, ((TextView) profile.findViewById(R.id.myprofile_detail_job)).getText().toString());

		// Queries the server directly with the same service call and takes the first record of its
		// "datas" array.
		JSONObject account = StandIn.call("xxtx_sys", "userWebService", "queryUser", StandIn.user(PHONE, null))
				.getJSONArray("datas").getJSONObject(0);
		// The picker's code is stored as "852", with neither the plus nor ".0".
		assertEquals("852", account.getString("nationality"));
		assertEquals("新用户", account.getString("byname"));
		// The occupation typed through the picker is saved on the server as "duty".
		assertEquals(occupation, account.getString("duty"));
		assertTrue(account.getString("photo"), account.getString("photo").startsWith("photo/"));
		assertTrue(StandIn.canLogin(PHONE, "pw2468"));

		// The same number again is refused before any code is sent.
		phone.setError(null);
		// The register activity still holds the filled form with PHONE, so this click submits the
		// same number a second time.
		register.findViewById(R.id.bt_rgst).performClick();
		StandIn.waitFor(() -> phone.getError() != null);
		assertEquals(register.getString(R.string.people_phone_registered), phone.getError().toString());
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
	}
}
