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
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.server.StandInServer;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.view.ContactsEditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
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

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer(0);
		System.setProperty("headlines.server", "127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("headlines.server");
	}

	@Test
	public void emptyNicknameIsRefusedAndANewOneIsSaved() throws Exception {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setPassword("secret");
		user.setByname("小明");
		user.setRadomcode(call("sendVarifyCode", user).getJSONArray("datas").getJSONObject(0).getString("radomcode"));
		assertEquals(1, call("saveUser", user).getInt("code"));
		user.setRadomcode(null);
		user.setPassword(null);
		MyProfileEditActivity activity = open(user);
		XdroidEditText nickname = (XdroidEditText) activity.findViewById(R.id.nick_name);
		assertEquals("小明", nickname.getText().toString());

		nickname.setText(" ");
		activity.findViewById(com.ralrimex.android.common.R.id.topbar_ok).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		nickname.setText("大明");
		activity.findViewById(com.ralrimex.android.common.R.id.topbar_ok).performClick();
		for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("大明", call("queryUser", user).getJSONArray("datas").getJSONObject(0).getString("byname"));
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
		LunarCalendarPicker picker = openBirthdayPicker("2023-2-1-2");
		assertTrue(picker.isLunar());
		assertEquals(2023, picker.getYear());
		assertEquals(3, picker.getMonth());
		assertEquals(1, picker.getDay());
	}

	private LunarCalendarPicker openBirthdayPicker(String birthday) {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setByname("小明");
		user.setBirthday(birthday);
		MyProfileEditActivity activity = open(user);
		((ContactsEditText) activity.findViewById(R.id.birthday_layout)).getEditText().performClick();
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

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

	private static MyProfileEditActivity open(UserBean user) {
		ContactsApplication.getInstance().setCurrentUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileEditActivity.class).putExtra("user_bean", user);
		MyProfileEditActivity activity = Robolectric.buildActivity(MyProfileEditActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A userWebService call to the stand-in in the app's wire format; returns the reply envelope. */
	private static JSONObject call(String method, UserBean bean) throws Exception {
		Msg msg = new Msg("xxtx_sys", "userWebService", method);
		msg.getParaList().add(bean);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/WebServer/post").openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(new JSONObject().put("json", JsonCodec.encode(msg)).toString().getBytes("ISO-8859-1"));
		out.close();
		InputStream in = connection.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return JsonCodec.decode(new JSONObject(reply));
	}
}
