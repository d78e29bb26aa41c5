/*
 * Drives the login activity against StandIn's server holding one account. An empty password is
 * refused with a toast before any request. The picker's answer changes the shown code, and the
 * register and forgot-password links start their screens, the latter carrying the number and code.
 * A wrong password saves nothing. The right one finishes with result 111 and stores the username,
 * nationality and a session id, but not the password. A main form built afterwards then signs the
 * user in again. The second test presses each third-party login button.
 */
package com.ralrimex.headlines.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login against the server stand-in holding an account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	@Test
	public void emptyThenWrongThenRightPassword() throws Exception {
		// The account has to exist on the server before any login attempt below.
		StandIn.addAccount("13812345678", "secret1");
		final LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		EditText user = (EditText) login.findViewById(R.id.user_first_name);
		EditText pass = (EditText) login.findViewById(R.id.user_pass);

		user.setText("13812345678");
		login.findViewById(R.id.login_first_btn).performClick();
		// No wait is needed: the empty-password check answers at once with the toast.
		assertEquals(login.getString(R.string.people_account_pass_null), ShadowToast.getTextOfLatestToast());

		// The country picker's answer shows as the code and is kept for the next login.
		login.findViewById(R.id.login_nationality).performClick();
		Intent picker = shadowOf(login).getNextStartedActivity();
		assertEquals(CountryCodenActivity.class.getName(), picker.getComponent().getClassName());
		// A CountyCode with only its phone code set is enough. "852.0" shows as "+852", with ".0"
		// dropped and a plus added.
		CountyCode hongKong = new CountyCode();
		hongKong.setPhoneCode("852.0");
		// receiveResult hands the activity result code 1001 and the extra "code", as the picker
		// would on a tap.
		shadowOf(login).receiveResult(picker, 1001, new Intent().putExtra("code", hongKong));
		assertEquals("+852", ((EditText) login.findViewById(R.id.login_nationality)).getText().toString());

		login.findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_first_question).performClick();
		Intent reset = shadowOf(login).getNextStartedActivity();
		assertEquals(ToFindPasswordActivity.class.getName(), reset.getComponent().getClassName());
		// The code is passed as "852", with neither the plus nor ".0". The extra keys are spelled
		// as the code spells them.
		assertEquals("852", reset.getStringExtra("naotionacode"));
		assertEquals("13812345678", reset.getStringExtra("username"));

		pass.setText("wrong");
		login.findViewById(R.id.login_first_btn).performClick();
		// The server's refusal comes back as this toast text.
		StandIn.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed login stores nothing: both keys read back as "".
		assertEquals("", PreferenceUtil.getString("account_username"));
		assertEquals("", PreferenceUtil.getString("account_password"));

		pass.setText("secret1");
		login.findViewById(R.id.login_first_btn).performClick();
		StandIn.waitFor(login::isFinishing);
		// 111 is also the request code SharePreviewJobTest sees when sharing sends a user to
		// login.
		assertEquals(111, shadowOf(login).getResultCode());
		assertEquals("13812345678", PreferenceUtil.getString("account_username"));
		// The password stays unsaved even on success. Registration and reset, by contrast, both
		// store it.
		assertEquals("", PreferenceUtil.getString("account_password"));
		assertEquals("852", PreferenceUtil.getString("Nationality"));
		assertFalse(PreferenceUtil.getString(CommonUtils.hostSessionIdKey).isEmpty());
		// "老用户" is the server account's name and is never typed here.
		assertEquals("老用户", ContactsApplication.getInstance().getLoginUser().getByname());

		// The session, not a stored password, brings the user back on a later start.
		ContactsApplication.getInstance().setCurrentUser(null);
		PreferenceUtil.put(CommonUtils.firstInstallationKey, Integer.valueOf(1));
		Robolectric.buildActivity(HeadLinesMainActivity.class).setup();
		StandIn.waitFor(() -> ContactsApplication.getInstance().getLoginUser() != null);
		assertEquals("老用户", ContactsApplication.getInstance().getLoginUser().getByname());
	}

	/** The ShareSDK stand-in authorises nobody, so each third-party login ends in the code's error message. */
	@Test
	public void thirdPartyLoginsEndInTheAuthErrorMessage() {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		for (int id : new int[] { R.id.login_weixin_btn, R.id.login_qq_btn, R.id.login_weibo_btn }) {
			// Reset each round, so that a toast from the previous button cannot satisfy this
			// button's check.
			ShadowToast.reset();
			login.findViewById(id).performClick();
			// Running the main looper's queued work lets the failure callback post its toast
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(login.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
		}
	}
}
