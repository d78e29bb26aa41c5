package com.ralrimex.headlines.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.server.StandInServer;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main form against the server stand-in: generate headline pages, and the stored account's query. */
@RunWith(RobolectricTestRunner.class)
public class GenerateJobTest {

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

	private static HeadLinesMainActivity openMain() {
		PreferenceUtil.put(CommonUtils.firstInstallationKey, Integer.valueOf(1));
		return Robolectric.buildActivity(HeadLinesMainActivity.class).setup().get();
	}

	/** Idles the main looper until the condition holds or ms pass; returns the condition. */
	private static boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	private static List<Intent> generate(final HeadLinesMainActivity main, String name, String address, int sexId) throws Exception {
		((EditText) main.findViewById(R.id.name)).setText(name);
		((EditText) main.findViewById(R.id.address)).setText(address);
		main.findViewById(sexId).performClick();
		main.findViewById(R.id.generation_btn).performClick();
		waitFor(10000, () -> shadowOf(main).peekNextStartedActivity() != null);
		List<Intent> pages = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertEquals(WebPreviewPage.class.getName(), i.getComponent().getClassName());
			assertTrue(i.getStringExtra("furl").startsWith("http://127.0.0.1:" + server.getPort() + "/"));
			assertTrue(i.getStringExtra("WebUrl").startsWith("http://127.0.0.1:" + server.getPort() + "/"));
			assertTrue(i.getStringExtra("content").contains(name));
			pages.add(i);
		}
		return pages;
	}

	@Test
	public void emptyFieldsShowBothErrorsAndSendNothing() throws Exception {
		final HeadLinesMainActivity main = openMain();
		main.findViewById(R.id.generation_btn).performClick();
		assertNotNull(((EditText) main.findViewById(R.id.name)).getError());
		assertNotNull(((EditText) main.findViewById(R.id.address)).getError());
		// A request would come back as a page or, refused, as a toast.
		waitFor(500, () -> false);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void eachItemOpensItsPreviewPage() throws Exception {
		HeadLinesMainActivity main = openMain();
		String boy = titles(generate(main, "Li Lei", "Beijing", R.id.radio_btn_boy));
		assertTrue(boy, boy.contains("才子Li Lei") && !boy.contains("才女"));
		String girl = titles(generate(main, "韩梅梅", "上海", R.id.radio_btn_girl));
		assertTrue(girl, girl.contains("上海惊现才女韩梅梅") && !girl.contains("Li Lei"));
	}

	/** The titles of three pages, one a line. */
	private static String titles(List<Intent> pages) {
		assertEquals(3, pages.size());
		String titles = "";
		for (Intent i : pages) {
			titles += i.getStringExtra("title") + "\n";
		}
		return titles;
	}

	@Test
	public void refusedRequestShowsTheServersMessage() throws Exception {
		HeadLinesMainActivity main = openMain();
		((EditText) main.findViewById(R.id.name)).setText(" ");
		((EditText) main.findViewById(R.id.address)).setText("Beijing");
		main.findViewById(R.id.generation_btn).performClick();
		assertTrue(waitFor(10000, () -> ShadowToast.getLatestToast() != null));
		assertEquals("姓名和地址不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void storedAccountBecomesTheUserAndTheMenuFollows() throws Exception {
		Field accounts = StandInServer.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		((Map<String, JSONObject>) accounts.get(server)).put("13900000001", new JSONObject()
				.put("username", "13900000001").put("nationality", "86").put("byname", "王五").put("password", "pw"));
		PreferenceUtil.put("account_username", "13900000001");
		PreferenceUtil.put("Nationality", "86");
		PreferenceUtil.put("account_password", "pw");
		final HeadLinesMainActivity main = openMain();
		assertTrue(waitFor(10000, () -> ContactsApplication.getInstance().getLoginUser() != null));
		assertEquals("王五", ContactsApplication.getInstance().getLoginUser().getByname());
		assertNotNull(main.getTopBar().getMenu().findItem(R.string.userinfo));
		assertNull(main.getTopBar().getMenu().findItem(R.string.action_mode_item_more));
	}
}
