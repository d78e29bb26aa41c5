/*
 * Starts WXEntryActivity with the plain extras its request handling reads. A "get" request must
 * start GuidepageActivity, and a "show" request must toast the text given in "ext_info".
 */
package com.ralrimex.headlines.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrimex.headlines.login.GuidepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's requests to the app: a message request opens the app, a show request shows the message's info. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryJobTest {

	private static WXEntryActivity start(Intent intent) {
		// setClass aims the extras-only intent at WXEntryActivity; the request is then handled
		// when setup() runs onCreate.
		return Robolectric.buildActivity(WXEntryActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
	}

	@Test
	public void messageRequestOpensTheLauncherAndShowRequestToastsTheExtInfo() {
		Intent next = shadowOf(start(new Intent().putExtra("wx_request", "get"))).getNextStartedActivity();
		assertEquals(GuidepageActivity.class.getName(), next.getComponent().getClassName());

		start(new Intent().putExtra("wx_request", "show").putExtra("ext_info", "来自微信的消息"));
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
	}
}
