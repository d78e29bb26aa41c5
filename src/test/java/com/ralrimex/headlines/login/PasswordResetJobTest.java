/*
 * Opens the reset screen with the extras login's forgot-password link passes, and waits for the
 * country name to fill in from code 852. An empty number must be refused with a toast and start
 * nothing. With the number present, the screen opens ValidateActivity, which shows a new-password
 * field. Entering the code the server issued together with a new password leads to the main form
 * and stores the new password, after which the server accepts only the new one.
 */
package com.ralrimex.headlines.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.util.PreferenceUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password reset from login's "forgot password", against the server stand-in holding an account. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetJobTest {

	/**
	 * The one number used to create the account, fill the intent and look up the issued code.
	 */
	private static final String PHONE = "15012345678";

	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	@Test
	public void resetWithTheIssuedCodeThenOnlyTheNewPasswordWorks() throws Exception {
		StandIn.addAccount(PHONE, "oldpass");
		// The same extras LoginJobTest checks on the forgot-password intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToFindPasswordActivity.class)
				.putExtra("naotionacode", "852").putExtra("username", PHONE);
		final ToFindPasswordActivity reset = Robolectric.buildActivity(ToFindPasswordActivity.class, intent).setup().get();
		final EditText name = (EditText) reset.findViewById(R.id.find_nationality_name);
		EditText number = (EditText) reset.findViewById(R.id.find_user_name);
		assertEquals(PHONE, number.getText().toString());
		assertEquals("+852", ((EditText) reset.findViewById(R.id.find_nationality_code)).getText().toString());
		// The name arrives after setup from the code 852, so it is waited for rather than read at
		// once.
		StandIn.waitFor(() -> "中国香港".equals(name.getText().toString()));

		number.setText("");
		// With the number field empty, a local check refuses before anything is started.
		reset.findViewById(R.id.find_ok_btn).performClick();
		assertEquals(reset.getString(R.string.people_elder_detail_desktop_telnum_null_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());

		number.setText(PHONE);
		reset.findViewById(R.id.find_ok_btn).performClick();
		Intent next = shadowOf(reset).getNextStartedActivity();
		assertEquals(ValidateActivity.class.getName(), next.getComponent().getClassName());

		// Built from the exact intent the reset screen started, so it sees the same extras.
		final ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, validate.findViewById(R.id.new_pass_layout).getVisibility());
		final EditText code = (EditText) validate.findViewById(R.id.validate);
		((EditText) validate.findViewById(R.id.new_pass_edit)).setText("newpass");
		// Retries until the issued code has reached the server and been accepted. Each pass types
		// the server's latest code for PHONE, clears any earlier error so it cannot linger,
		// clicks, and stops once the click set no error.
		StandIn.waitFor(() -> {
			code.setText(StandIn.server.lastCode(PHONE));
			code.setError(null);
			validate.findViewById(R.id.validate_btn).performClick();
			return code.getError() == null;
		});
		// A one-element array lets the lambda hand back the intent it found, since a lambda may
		// only capture effectively final locals.
		final Intent[] main = new Intent[1];
		StandIn.waitFor(() -> (main[0] = shadowOf(validate).getNextStartedActivity()) != null);
		assertEquals(HeadLinesMainActivity.class.getName(), main[0].getComponent().getClassName());
		// Unlike login, a successful reset stores the password.
		assertEquals("newpass", PreferenceUtil.getString("account_password"));
		// canLogin asks StandIn's server directly, so these two lines check the server's record
		// rather than the app's.
		assertFalse(StandIn.canLogin(PHONE, "oldpass"));
		assertTrue(StandIn.canLogin(PHONE, "newpass"));
	}
}
