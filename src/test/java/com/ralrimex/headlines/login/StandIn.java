package com.ralrimex.headlines.login;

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
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** The server stand-in for the login tests: started on loopback, seeded and asked directly. */
final class StandIn {

	static StandInServer server;

	static void start() throws Exception {
		server = new StandInServer(0);
		System.setProperty("headlines.server", "127.0.0.1:" + server.getPort());
	}

	static void stop() {
		server.stop();
		System.clearProperty("headlines.server");
	}

	/** The code the stand-in last sent to a number, as the SMS would show it. */
	@SuppressWarnings("unchecked")
	static String codeFor(String username) throws Exception {
		Field codes = StandInServer.class.getDeclaredField("codes");
		codes.setAccessible(true);
		return ((Map<String, String>) codes.get(server)).get(username);
	}

	/** One call as the app makes it; the reply envelope. */
	static JSONObject call(String system, String service, String method, UserBean bean) throws Exception {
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

	static UserBean user(String username, String password) {
		UserBean bean = new UserBean();
		bean.setNationality("86");
		bean.setUsername(username);
		bean.setPassword(password);
		return bean;
	}

	/** An account held by the stand-in, made as a registration makes it. */
	static void addAccount(String username, String password) throws Exception {
		UserBean bean = user(username, password);
		call("xxtx_sys", "userWebService", "sendVarifyCode", bean);
		bean.setRadomcode(codeFor(username));
		bean.setByname("老用户");
		assertTrue(call("xxtx_sys", "userWebService", "saveUser", bean).getInt("code") == 1);
	}

	static boolean canLogin(String username, String password) throws Exception {
		return call("xxtx_reg", "loginWebService", "login", user(username, password)).getInt("code") == 1;
	}

	/** Runs the main looper until the condition holds (the server answers off the main thread). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		assertTrue("timed out", false);
	}
}
