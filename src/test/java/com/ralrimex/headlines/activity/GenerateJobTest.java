/*
 * Drives the main activity under Robolectric against the server that StandIn's class rule
 * provides. Filling in the name and address, choosing a sex radio button and pressing generate
 * must queue preview-page activities. Their extras must point back at that server's port and carry
 * the typed name. The other cases check four things: empty fields stop any request, a server
 * refusal surfaces as a toast, an account saved in preferences is signed in at start and changes
 * the top menu, and the menu's exit dialog either keeps the user or clears the password, logs out
 * and finishes.
 */
package com.ralrimex.headlines.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main form against the server stand-in: generate headline pages, and the stored account's query. */
@RunWith(RobolectricTestRunner.class)
public class GenerateJobTest {

	/**
	 * A class rule, so one StandIn setup serves every test in the class rather than one per test.
	 */
	@ClassRule
	public static final TestRule SERVER = StandIn.rule();

	/**
	 * Writes the first-installation key before the activity is built, so the value is already in
	 * place while setup() takes the activity through create, start and resume.
	 */
	private static HeadLinesMainActivity openMain() {
		PreferenceUtil.put(CommonUtils.firstInstallationKey, Integer.valueOf(1));
		return Robolectric.buildActivity(HeadLinesMainActivity.class).setup().get();
	}

	/**
	 * Fills the form, clicks generate, waits for the first started activity, then drains every
	 * queued intent and checks each one as it goes. The returned list therefore holds all pages
	 * queued since the last drain.
	 */
	private static List<Intent> generate(final HeadLinesMainActivity main, String name, String address, int sexId) throws Exception {
		((EditText) main.findViewById(R.id.name)).setText(name);
		((EditText) main.findViewById(R.id.address)).setText(address);
		// sexId is a radio button id, either R.id.radio_btn_boy or R.id.radio_btn_girl in the
		// callers.
		main.findViewById(sexId).performClick();
		main.findViewById(R.id.generation_btn).performClick();
		// The drain loop below stops at the first empty poll, so all pages must already be queued
		// by the time the first one appears.
		StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		List<Intent> pages = new ArrayList<Intent>();
		// getNextStartedActivity removes the intent it returns, unlike the peek above, so this
		// loop leaves the queue empty for the next call.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertEquals(WebPreviewPage.class.getName(), i.getComponent().getClassName());
			assertTrue(i.getStringExtra("furl").startsWith("http://127.0.0.1:" + StandIn.server.getPort() + "/"));
			assertTrue(i.getStringExtra("WebUrl").startsWith("http://127.0.0.1:" + StandIn.server.getPort() + "/"));
			assertTrue(i.getStringExtra("content").contains(name));
			pages.add(i);
		}
		return pages;
	}

	@Test
	public void emptyFieldsShowBothErrorsAndSendNothing() throws Exception {
		final HeadLinesMainActivity main = openMain();
		// Clicked with both fields left empty.
		main.findViewById(R.id.generation_btn).performClick();
		assertNotNull(((EditText) main.findViewById(R.id.name)).getError());
		assertNotNull(((EditText) main.findViewById(R.id.address)).getError());
		// A request would come back as a page or, refused, as a toast.
		StandIn.waitFor(500, () -> false);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void eachItemOpensItsPreviewPage() throws Exception {
		HeadLinesMainActivity main = openMain();
		// The boy button must give titles containing "才子" followed by the name, and none
		// containing "才女".
		String boy = titles(generate(main, "Li Lei", "Beijing", R.id.radio_btn_boy));
		assertTrue(boy, boy.contains("才子Li Lei") && !boy.contains("才女"));
		// A second generation on the same activity. The girl's titles must not mention the earlier
		// name, so nothing from the first result carries over.
		String girl = titles(generate(main, "韩梅梅", "上海", R.id.radio_btn_girl));
		assertTrue(girl, girl.contains("上海惊现才女韩梅梅") && !girl.contains("Li Lei"));
	}

	/** The titles of three pages, one a line. */
	private static String titles(List<Intent> pages) {
		// Each generate call must yield exactly three pages. Joining the titles one per line lets
		// the callers check them with contains, and prints all three as the assertion message.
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
		// waitFor returns whether the condition came true; asserting it makes a 10 s timeout fail
		// here rather than at the text check.
		assertTrue(StandIn.waitFor(10000, () -> ShadowToast.getLatestToast() != null));
		assertEquals("姓名和地址不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void storedAccountBecomesTheUserAndTheMenuFollows() throws Exception {
		// The account is registered with the server under the same username that is then stored in
		// preferences, along with nationality 86 and the password, for the activity to read at
		// start.
		UserBean account = StandIn.user("13900000001", "pw");
		account.setByname("王五");
		StandIn.register(account);
		PreferenceUtil.put("account_username", "13900000001");
		PreferenceUtil.put("Nationality", "86");
		PreferenceUtil.put("account_password", "pw");
		final HeadLinesMainActivity main = openMain();
		// Sign-in happens after the activity opens, so the test waits for the application's user
		// to appear.
		assertTrue(StandIn.waitFor(10000, () -> ContactsApplication.getInstance().getLoginUser() != null));
		assertEquals("王五", ContactsApplication.getInstance().getLoginUser().getByname());
		// The menu's item ids are string resource ids. A signed-in user gets the user-info item
		// and no "more" item.
		assertNotNull(main.getTopBar().getMenu().findItem(R.string.userinfo));
		assertNull(main.getTopBar().getMenu().findItem(R.string.action_mode_item_more));
	}

	@Test
	public void exitFromTheMenuForgetsThePasswordLogsOutAndCloses() {
		// The user is set on the application directly instead of through a login. The stored
		// password is there so the exit path can be seen clearing it.
		PreferenceUtil.put("account_password", "pw");
		ContactsApplication.getInstance().setCurrentUser(StandIn.user("13900000002", null));
		HeadLinesMainActivity main = openMain();
		Dialog exit = openExitDialog(main);
		// "back" closes the dialog and keeps the user signed in on the main form.
		exit.findViewById(R.id.dialog_backtohome_btn).performClick();
		assertFalse(exit.isShowing());
		assertNotNull(ContactsApplication.getInstance().getLoginUser());
		assertFalse(main.isFinishing());

		// The dialog is opened a second time, and this time its yes button is pressed.
		openExitDialog(main).findViewById(R.id.dialog_exit_yes).performClick();
		// The stored password then reads back as an empty string.
		assertEquals("", PreferenceUtil.getString("account_password"));
		assertNull(ContactsApplication.getInstance().getLoginUser());
		assertTrue(main.isFinishing());
	}

	/** Top menu: the signed-in user's two items; the second opens the exit dialog. */
	private static Dialog openExitDialog(HeadLinesMainActivity main) {
		// The top bar's menu button comes from the common library and shows a popup whose content
		// view is a ListView of MenuItems.
		main.findViewById(com.ralrimex.android.common.R.id.topbar_menu_first).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(R.string.userinfo, ((MenuItem) items.getItemAtPosition(0)).getItemId());
		assertEquals(R.string.exitcurrentid, ((MenuItem) items.getItemAtPosition(1)).getItemId());
		// Position 1 is the exit item checked just above.
		items.performItemClick(null, 1, 1);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		return exit;
	}
}
