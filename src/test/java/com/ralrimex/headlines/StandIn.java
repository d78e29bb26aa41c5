package com.ralrimex.headlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.server.StandInServer;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.JsonCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/** The server stand-in for the tests: started on loopback, seeded and asked directly. */
public final class StandIn {

	public static StandInServer server;

	/**
	 * A test class's @ClassRule: starts the stand-in and points the app at it before the class's
	 * tests, and stops it after them.
	 */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				server = new StandInServer(0);
				System.setProperty("headlines.server", "127.0.0.1:" + server.getPort());
			}

			@Override
			protected void after() {
				server.stop();
				System.clearProperty("headlines.server");
			}
		};
	}

	/** One call as the app makes it; the reply envelope. */
	public static JSONObject call(String system, String service, String method, UserBean bean) throws Exception {
		Msg msg = new Msg(system, service, method);
		msg.getParaList().add(bean);
		HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtils.webServerPostUrl).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(new JSONObject().put("json", JsonCodec.encode(msg)).toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(bytes);
		}
		return JsonCodec.decode(new JSONObject(bytes.toString("UTF-8")));
	}

	public static UserBean user(String username, String password) {
		UserBean bean = new UserBean();
		bean.setNationality("86");
		bean.setUsername(username);
		bean.setPassword(password);
		return bean;
	}

	/** Registers the bean as a registration does (code, then saveUser); the account the stand-in keeps. */
	public static JSONObject register(UserBean bean) throws Exception {
		call("xxtx_sys", "userWebService", "sendVarifyCode", bean);
		bean.setRadomcode(server.lastCode(bean.getUsername()));
		JSONObject reply = call("xxtx_sys", "userWebService", "saveUser", bean);
		assertEquals(1, reply.getInt("code"));
		return reply.getJSONArray("datas").getJSONObject(0);
	}

	/** An account held by the stand-in, named "老用户". */
	public static void addAccount(String username, String password) throws Exception {
		UserBean bean = user(username, password);
		bean.setByname("老用户");
		register(bean);
	}

	public static boolean canLogin(String username, String password) throws Exception {
		return call("xxtx_reg", "loginWebService", "login", user(username, password)).getInt("code") == 1;
	}

	/** Runs the main looper until the condition holds or ms pass (the server answers off the main thread). */
	public static boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** As above for up to 10 s; fails the test when the condition never holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		assertTrue("timed out", waitFor(10000, condition));
	}
}
