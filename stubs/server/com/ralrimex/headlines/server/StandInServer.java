// A plain stand-in for the app's server, for tests and local runs: it listens on loopback and
// answers the calls the app makes (JsonCodec's wire format), keeping accounts, codes, photos and
// the generated headline pages in memory.
// Run: java -cp <android-all jar, for org.json> StandInServer.java [port]
package com.ralrimex.headlines.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** Accounts by phone number, with every field the app sent. */
	private final Map<String, JSONObject> accounts = new HashMap<>();
	/** The last verification code issued per phone number. */
	private final Map<String, String> codes = new HashMap<>();
	/** Uploaded photos by path ("photo/..."), and headline pages by path ("news/..."). */
	private final Map<String, byte[]> photos = new HashMap<>();
	private final Map<String, String> pages = new HashMap<>();

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The code last sent to a number and not yet used, as its SMS would show it; null if none. */
	public synchronized String lastCode(String username) {
		return codes.get(username);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("listening on 127.0.0.1:" + s.getPort());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/(WebServer/)?", "");
		byte[] body;
		String type = "text/html; charset=utf-8";
		int status = 200;
		try {
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("post")) {
				JSONObject request = new JSONObject(new JSONObject(read(exchange.getRequestBody())).getString("json"));
				String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
				JSONObject reply = new JSONObject().put("json", ascii(answer(request, host).toString()));
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (photos.containsKey(path)) {
				body = photos.get(path);
				type = "image/jpeg";
			} else if (pages.containsKey(path)) {
				body = pages.get(path).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 400;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The reply envelope {code, message, total, datas} to one call. */
	private JSONObject answer(JSONObject request, String host) throws JSONException {
		String call = request.getString("service") + "/" + request.getString("method");
		JSONObject para = request.getJSONArray("paraList").getJSONObject(0);
		String username = para.optString("username");
		JSONObject account = accounts.get(username);
		JSONArray datas = new JSONArray();
		switch (call) {
		case "userWebService/queryUser":
			if (account != null) {
				datas.put(visible(account));
			}
			break;
		case "loginWebService/login":
			if (account == null) {
				return fail("账号不存在");
			}
			if (!account.getString("password").equals(para.optString("password"))) {
				return fail("密码错误");
			}
			account.put("sessionid", UUID.randomUUID().toString());
			datas.put(visible(account));
			break;
		case "userWebService/sendVarifyCode":
			if (username.isEmpty()) {
				return fail("手机号不能为空");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(username, code);
			datas.put(new JSONObject().put("username", username).put("radomcode", code));
			break;
		case "userWebService/saveUser":
			if (account != null) {
				return fail("该号码已注册");
			}
			if (username.isEmpty() || para.optString("password").isEmpty() || !checkCode(para)) {
				return fail("验证码错误");
			}
			account = new JSONObject();
			accounts.put(username, account);
			copy(para, account, savePhoto(para));
			datas.put(visible(account));
			break;
		case "userWebService/updateUser":
			if (account == null) {
				return fail("账号不存在");
			}
			// A new password needs the code issued to the number; other fields do not.
			if (para.has("radomcode") || para.has("password")) {
				if (!checkCode(para)) {
					return fail("验证码错误");
				}
				account.put("password", para.getString("password"));
			}
			para.remove("password");
			copy(para, account, null);
			datas.put(visible(account));
			break;
		case "userWebService/uploadPhoto":
			if (account == null) {
				return fail("账号不存在");
			}
			String photo = savePhoto(para);
			if (photo == null) {
				return fail("没有照片");
			}
			account.put("photo", photo);
			datas.put(new JSONObject().put("username", username).put("photo", photo));
			break;
		case "ceeNewsWebService/combineCEENews":
			String name = para.optString("name").trim();
			String location = para.optString("location").trim();
			if (name.isEmpty() || location.isEmpty()) {
				return fail("姓名和地址不能为空");
			}
			for (String[] item : headlines(name, location, "0".equals(para.optString("sex")))) {
				String id = "news/" + UUID.randomUUID().toString().substring(0, 8);
				pages.put(id + ".html", page(item[0], item[1], false));
				pages.put(id + "_f.html", page(item[0], item[1], true));
				datas.put(new JSONObject().put("title", item[0]).put("content", item[1])
						.put("url", host + id + ".html").put("furl", host + id + "_f.html"));
			}
			break;
		default:
			return fail("未知的调用: " + call);
		}
		return new JSONObject().put("code", 1).put("message", "ok").put("total", datas.length()).put("datas", datas);
	}

	private JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("code", 0).put("message", message).put("total", 0).put("datas", new JSONArray());
	}

	/** True when the bean carries the code last issued to its number; a code is used once. */
	private boolean checkCode(JSONObject para) {
		String issued = codes.get(para.optString("username"));
		if (issued == null || !issued.equals(para.optString("radomcode"))) {
			return false;
		}
		codes.remove(para.optString("username"));
		return true;
	}

	/** Stores the Base64 "photo" of the bean; returns its path, or null when there is none. */
	private String savePhoto(JSONObject para) {
		String data = para.optString("photo");
		if (data.isEmpty()) {
			return null;
		}
		String path = "photo/" + para.optString("username") + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
		photos.put(path, Base64.getMimeDecoder().decode(data));
		return path;
	}

	/** Copies the bean's fields into the account, but never the code, and photo only as a stored path. */
	private static void copy(JSONObject para, JSONObject account, String photo) throws JSONException {
		for (Iterator<String> keys = para.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (!key.equals("radomcode") && !key.equals("photo")) {
				account.put(key, para.get(key));
			}
		}
		if (photo != null) {
			account.put("photo", photo);
		}
	}

	/** The account as the app sees it: without the password. */
	private static JSONObject visible(JSONObject account) throws JSONException {
		JSONObject copy = new JSONObject(account.toString());
		copy.remove("password");
		return copy;
	}

	/** Three headlines (title, content) about the person; he or she by sex. */
	private static String[][] headlines(String name, String location, boolean girl) {
		String pronoun = girl ? "她" : "他";
		String title = girl ? "才女" : "才子";
		return new String[][] {
				{ location + "惊现" + title + name, name + "来自" + location + "，" + pronoun + "的故事今天传遍了大街小巷。" },
				{ name + "荣登" + location + "年度人物榜首", "记者获悉，" + location + "评选揭晓，" + name + "以全票当选，" + pronoun + "表示将再接再厉。" },
				{ "独家专访：" + name + "谈" + location + "的明天", "在" + location + "长大的" + name + "接受本报专访，" + pronoun + "畅谈了家乡的未来。" } };
	}

	private static String page(String title, String content, boolean full) {
		String t = escape(title);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body>"
				+ (full ? "<header>头条日报</header>" : "") + "<h1>" + t + "</h1><p>" + escape(content) + "</p></body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String ascii(String text) {
		StringBuilder builder = new StringBuilder();
		for (char c : text.toCharArray()) {
			builder.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return builder.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.ISO_8859_1);
	}
}
