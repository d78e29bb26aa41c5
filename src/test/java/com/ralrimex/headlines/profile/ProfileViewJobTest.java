package com.ralrimex.headlines.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Viewing one's profile: the header and one row per non-empty field. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewJobTest {

	private MyProfileDetailMainActivity open(UserBean user) {
		ContactsApplication.getInstance().setCurrentUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileDetailMainActivity.class)
				.putExtra("user_bean", user);
		MyProfileDetailMainActivity activity = Robolectric.buildActivity(MyProfileDetailMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void headerAndRowsShowTheFields() {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		user.setByname("小明");
		user.setMark("天天向上");
		user.setDuty("计算机/程序员");
		user.setBirthday("1990-5-12-0");
		user.setSex("男");
		user.setQq("12345");
		user.setWechat("xiaoming");
		user.setOrganization("某公司");
		user.setPosition("工程师");
		MyProfileDetailMainActivity activity = open(user);

		assertEquals("小明", text(activity.getWindow().getDecorView(), R.id.myprofile_detail_name));
		assertEquals("签名:天天向上", text(activity.getWindow().getDecorView(), R.id.myprofile_detail_signature));
		assertEquals("计算机/程序员", text(activity.getWindow().getDecorView(), R.id.myprofile_detail_job));
		assertNotNull(((ImageView) activity.findViewById(R.id.detail_photo)).getDrawable());

		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.detail_dynamic);
		String[][] expected = {
				{ "生日", "1990-5-12" }, { "性别", "男" }, { "电话-山西大同", "139 0571 2345" },
				{ "QQ", "12345" }, { "微信", "xiaoming" }, { "公司职位", "某公司 工程师" } };
		assertEquals(expected.length, rows.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], text(rows.getChildAt(i), R.id.contact_detail_item_type));
			assertEquals(expected[i][1], text(rows.getChildAt(i), R.id.contact_detail_item_text));
		}
	}

	@Test
	public void accountWithoutFieldsShowsOnlyThePhoneAndADefaultPicture() {
		UserBean user = new UserBean();
		user.setUsername("13905712345");
		MyProfileDetailMainActivity activity = open(user);

		assertEquals(View.GONE, activity.findViewById(R.id.myprofile_detail_signature).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.myprofile_detail_job).getVisibility());
		assertNotNull(((ImageView) activity.findViewById(R.id.detail_photo)).getDrawable());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.detail_dynamic)).getChildCount());
	}
}
