/*
 * Exercises the profile detail screen at a fixed 360×640 dp xhdpi size, with native graphics so
 * that views get real sizes and bitmaps real pixels. open() sets the current user, passes the user
 * in "user_bean", builds the activity, idles the main looper and returns the controller so tests
 * can drive the lifecycle. The tests read the header texts, wait for the photo by sampling its
 * centre pixel, and check the dynamic rows. The edit round trip stands in for the editor by
 * setting a new current user and delivering RESULT_OK while the activity is stopped. Other tests
 * cover an empty account, an unknown number and a recreate().
 */
package com.ralrimex.headlines.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.JsonCodec;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Viewing one's profile: the header with the photo, one row per non-empty field, the edit item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileViewJobTest {

	/**
	 * As a class rule, JUnit applies it once around all the tests of this class.
	 */
	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	@Test
	public void headerPhotoAndRowsShowTheAccount() throws Exception {
		UserBean user = account("小明", "天天向上");
		user.setPassword("secret");
		// A single-colour image keeps its centre pixel equal to the fill colour after any scaling.
		// The PNG goes through JsonCodec.encodeBytes into the photo field, and the screen is then
		// given the "photo" value that register() returns.
		Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff2e7d32);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		user.setPhoto(JsonCodec.encodeBytes(png.toByteArray()));
		user.setPhoto(StandIn.register(user).getString("photo"));
		user.setRadomcode(null);
		user.setPassword(null);

		ActivityController<MyProfileDetailMainActivity> controller = open(user);
		MyProfileDetailMainActivity activity = controller.get();
		View screen = activity.getWindow().getDecorView();
		assertEquals("小明", text(screen, R.id.myprofile_detail_name));
		// The signature is shown with a "签名:" prefix, while the duty is shown unchanged.
		assertEquals("签名:天天向上", text(screen, R.id.myprofile_detail_signature));
		assertEquals("计算机/程序员", text(screen, R.id.myprofile_detail_job));
		waitForPhoto(activity, 0xff2e7d32);

		assertRows(activity);

		// "edit" opens the editor for result 2; back from a saved edit, the screen reports it and
		// shows the new nickname and signature, the photo and every row again.
		activity.findViewById(com.ralrimex.android.common.R.id.topbar_menu_first).performClick();
		// This returns both the started intent and its request code.
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyProfileEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(2, edit.requestCode);
		assertEquals("小明", ((UserBean) edit.intent.getSerializableExtra("user_bean")).getByname());
		// The edited account keeps the same photo, so the same colour is expected after the edit.
		// It becomes the current user before the result arrives.
		UserBean edited = account("大明", "好好学习");
		edited.setPhoto(user.getPhoto());
		ContactsApplication.getInstance().setCurrentUser(edited);
		// The activity is stopped, as when the editor covers it, and receives the result while
		// stopped. Only after restart, start and resume does the test expect the new account on
		// screen.
		controller.pause().stop();
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("个人资料已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("大明", text(screen, R.id.myprofile_detail_name));
		assertEquals("签名:好好学习", text(screen, R.id.myprofile_detail_signature));
		waitForPhoto(activity, 0xff2e7d32);
		assertRows(activity);
	}

	/**
	 * Every field is set, so each row that assertRows expects has data.
	 */
	private static UserBean account(String byname, String mark) {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setByname(byname);
		user.setMark(mark);
		user.setDuty("计算机/程序员");
		user.setBirthday("1990-5-12-0");
		user.setSex("男");
		user.setQq("12345");
		user.setWechat("xiaoming");
		user.setOrganization("某公司");
		user.setPosition("工程师");
		return user;
	}

	/** One row per field, each with its icon, at its own height and under the one before. */
	private static void assertRows(Activity activity) {
		// The birthday "1990-5-12-0" is shown as "1990-5-12", without its last part. The username
		// "13905712345" is grouped 3-4-4 as "139 0571 2345". Organization and position are joined
		// by a space.
		String[][] expected = { { "生日", "1990-5-12" }, { "性别", "男" }, { "电话-浙江杭州", "139 0571 2345" },
				{ "QQ", "12345" }, { "微信", "xiaoming" }, { "公司职位", "某公司 工程师" } };
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.detail_dynamic);
		assertEquals(expected.length, rows.getChildCount());
		// top follows the bottom of the previous row, so the rows must stack without gaps,
		// starting at 0.
		int top = 0;
		for (int i = 0; i < expected.length; i++) {
			View row = rows.getChildAt(i);
			assertEquals(expected[i][0], text(row, R.id.contact_detail_item_type));
			assertEquals(expected[i][1], text(row, R.id.contact_detail_item_text));
			assertEquals(expected[i][0], View.VISIBLE, row.findViewById(R.id.contact_detail_prompt_img).getVisibility());
			assertEquals(expected[i][0], top, row.getTop());
			// 56 dp at least, and no more than its content needs (xhdpi: 2 px a dp).
			assertTrue(expected[i][0] + " " + row.getHeight(), row.getHeight() >= 112 && row.getHeight() < 200);
			top = row.getBottom();
		}
	}

	@Test
	public void accountWithoutPhotoOrFieldsShowsADefaultPictureAndNoEmptyRows() throws Exception {
		// With no photo, mark or duty, the signature and job views are GONE rather than shown
		// empty.
		UserBean user = new UserBean();
		user.setUsername("+8613905712345");
		MyProfileDetailMainActivity activity = open(user).get();

		assertEquals(View.GONE, activity.findViewById(R.id.myprofile_detail_signature).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.myprofile_detail_job).getVisibility());
		// Any of the five palette colours is accepted as the default picture. The message gives
		// the sampled colour in hex, where 0 means no bitmap is shown yet.
		List<Integer> defaults = Arrays.asList(0xffe57373, 0xff64b5f6, 0xff81c784, 0xffffb74d, 0xffba68c8);
		assertTrue(Integer.toHexString(centre(activity)), defaults.contains(centre(activity)));
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.detail_dynamic);
		// Only the username is set, so only the phone row appears and empty fields get no row.
		assertEquals(1, rows.getChildCount());
		// The place is found through the country code as well.
		assertEquals("电话-浙江杭州", text(rows.getChildAt(0), R.id.contact_detail_item_type));
	}

	@Test
	public void aNumberWithNoKnownPlaceSaysSoAndTheRowsOutliveARotation() {
		UserBean user = new UserBean();
		user.setUsername("19912345678");
		ActivityController<MyProfileDetailMainActivity> controller = open(user);
		// recreate() destroys and rebuilds the activity as a rotation would. The new instance must
		// still hold exactly one row, neither lost nor duplicated.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup rows = (ViewGroup) controller.get().findViewById(R.id.detail_dynamic);
		assertEquals(1, rows.getChildCount());
		assertEquals("电话-未知归属地", text(rows.getChildAt(0), R.id.contact_detail_item_type));
	}

	private static ActivityController<MyProfileDetailMainActivity> open(UserBean user) {
		ContactsApplication.getInstance().setCurrentUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileDetailMainActivity.class).putExtra("user_bean", user);
		ActivityController<MyProfileDetailMainActivity> controller = Robolectric.buildActivity(MyProfileDetailMainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The colour at the middle of the masked header photo, or 0 while there is none. */
	private static int centre(Activity activity) {
		ImageView photo = (ImageView) activity.findViewById(R.id.detail_photo);
		if (!(photo.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// For an 80×80 bitmap this samples pixel (40, 40).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The photo is loaded off the main thread. */
	private static void waitForPhoto(Activity activity, int colour) throws Exception {
		// Polls through StandIn.waitFor with 10000 as its limit, then compares the colours as hex
		// strings so that a failure shows both readably.
		StandIn.waitFor(10000, () -> centre(activity) == colour);
		assertEquals(Integer.toHexString(colour), Integer.toHexString(centre(activity)));
	}
}
