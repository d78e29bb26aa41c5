/*
 * Opens the web preview activity with a title, content and two URLs in its extras, presses its
 * share buttons and reads back what the share code logged under the "OnekeyShare" tag. With a
 * current user set, each of the five buttons must log a line naming its own platform with the
 * title, text and url, and start no activity. With no user, a button starts the login activity for
 * a result and logs nothing.
 */
package com.ralrimex.headlines.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.LoginFirstActivity;
import com.ralrimex.headlines.login.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Sharing from a preview page: with a user each button hands its platform to the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharePreviewJobTest {

	/**
	 * Uses the same four extra keys that GenerateJobTest finds on the main form's generated pages.
	 */
	private WebPreviewPage open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPreviewPage.class)
				.putExtra("title", "标题").putExtra("content", "内容")
				.putExtra("WebUrl", "http://example.com/a").putExtra("furl", "http://example.com/f");
		return Robolectric.buildActivity(WebPreviewPage.class, intent).setup().get();
	}

	/**
	 * Returns the message of the newest entry under the tag. It throws if nothing was logged,
	 * because the index would be -1.
	 */
	private String lastShare() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void eachButtonSharesItsPlatform() {
		// An empty UserBean is enough for the share buttons to treat a user as present.
		ContactsApplication.getInstance().setCurrentUser(new UserBean());
		WebPreviewPage page = open();
		int[] ids = {R.id.compose_saveandshare_btn_qq, R.id.compose_saveandshare_btn_weichat,
				R.id.compose_saveandshare_btn_weifriend, R.id.compose_saveandshare_btn_weibo,
				R.id.compose_saveandshare_btn_qzone};
		// The strings line up by index with ids. Only SinaWeibo has WebUrl appended to its text;
		// the others use the content alone.
		String[] shares = {"QQ title=标题 text=内容", "Wechat title=标题 text=内容", "WechatMoments title=标题 text=内容",
				"SinaWeibo title=标题 text=内容http://example.com/a", "QZone title=标题 text=内容"};
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			assertEquals("platform=" + shares[i] + " url=http://example.com/a", lastShare().split(" siteUrl")[0]);
		}
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void withoutUserOpensLogin() {
		ContactsApplication.getInstance().setCurrentUser(null);
		WebPreviewPage page = open();
		page.findViewById(R.id.compose_saveandshare_btn_weibo).performClick();
		// Request code 111 is the same number LoginJobTest sees as the result code of a successful
		// login.
		ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginFirstActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(111, next.requestCode);
		// The login redirect happens instead of sharing, so nothing is logged under the tag.
		assertEquals(0, ShadowLog.getLogsForTag("OnekeyShare").size());
	}
}
