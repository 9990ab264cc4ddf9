/*
 * Stand-in for the app's server (app.shop-api.example and edu.video-api.example) and Alipay's certify
 * page (zmcert.alipay.example), which cannot
 * be had here: a small working replacement on 127.0.0.1:80 (system property stub.host), reached through the hosts setting
 * (stubs/hosts). Its state lives in memory, seeded from the plain data files in stubs/server/data;
 * each *Api class registers the methods of one area and does the real work on that state.
 * Replies take the shape the screens parse: {"code":200,"msg":...,"data":{...}}.
 */
package com.quaratia.gwst.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ShopServer {

	/** One API method: answers a request with the reply's body. */
	public interface Method {
		Object handle(Request r) throws Exception;
	}

	/** A request's parameters (query, form or multipart), uploaded files and session. */
	public static final class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, Object> session;

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		public double getDouble(String key, double def) {
			try {
				return Double.parseDouble(params.get(key).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	/** A raw reply (e.g. an image), sent as it is. */
	public static final class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** A redirect to the location (e.g. a link back into the app). */
	public static final class Redirect {
		final String location;

		public Redirect(String location) {
			this.location = location;
		}
	}

	public static final Gson GSON = new Gson();
	private static final Map<String, Method> METHODS = new HashMap<String, Method>();
	private static final Map<String, Map<String, Object>> SESSIONS = new HashMap<String, Map<String, Object>>();
	/** The tables, by name: every top-level key of every data file. */
	public static final Map<String, JsonElement> DB = new HashMap<String, JsonElement>();
	private static HttpServer server;
	public static int port = Integer.getInteger("stub.port", 80);

	private ShopServer() {
	}

	public static void register(String name, Method m) {
		METHODS.put(name, m);
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		BaseDataApi.register();
		DetailApi.register();
		UserTabApi.register();
		UserApi.register();
		BuyApi.register();
		StoreApi.register();
		PromotionApi.register();
		ShopApi.register();
		CashApi.register();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1")), port), 0);
		server.createContext("/", ShopServer::serve);
		server.start();
	}

	/** Reloads every table from the data files and forgets the sessions. */
	public static synchronized void reset() throws IOException {
		DB.clear();
		SESSIONS.clear();
		File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("no data files in " + dir.getAbsolutePath());
		}
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					DB.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
		Request r = new Request();
		String sid = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SID") && SESSIONS.containsKey(kv[1])) {
					sid = kv[1];
				}
			}
		}
		if (sid == null) {
			sid = UUID.randomUUID().toString();
			SESSIONS.put(sid, new HashMap<String, Object>());
			ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		}
		r.session = SESSIONS.get(sid);
		parseForm(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
		Method m = METHODS.get(name);
		String ctype = "application/json; charset=utf-8";
		byte[] out;
		int status = HttpURLConnection.HTTP_OK;
		try {
			Object reply;
			synchronized (ShopServer.class) {
				reply = m == null ? null : m.handle(r);
			}
			if (m == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				out = ("no such method: " + name).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof Raw) {
				ctype = ((Raw) reply).type;
				out = ((Raw) reply).body;
			} else if (reply instanceof Redirect) {
				status = HttpURLConnection.HTTP_MOVED_TEMP;
				ex.getResponseHeaders().add("Location", ((Redirect) reply).location);
				out = new byte[0];
			} else {
				out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Content-Type", ctype);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parseForm(String s, Request r) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			r.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String key = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				r.files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	// ---- helpers for the *Api classes ----

	public static JsonArray table(String name) {
		JsonElement t = DB.get(name);
		if (t == null) {
			t = new JsonArray();
			DB.put(name, t);
		}
		return t.getAsJsonArray();
	}

	public static JsonObject object(String name) {
		JsonElement t = DB.get(name);
		if (t == null) {
			t = new JsonObject();
			DB.put(name, t);
		}
		return t.getAsJsonObject();
	}

	/** The first row of the table whose key has the given value (compared as text), or null. */
	public static JsonObject find(String table, String key, Object value) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/** One more than the largest number under key in the table. */
	public static int nextId(String table, String key) {
		int max = 0;
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key)) {
				max = Math.max(max, o.get(key).getAsInt());
			}
		}
		return max + 1;
	}

	/** Rows [pageIndex*size, (pageIndex+1)*size) of the list. */
	public static JsonArray page(JsonArray list, int pageIndex, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(pageIndex, 0) * size; i < list.size() && i < (Math.max(pageIndex, 0) + 1) * size; i++) {
			out.add(list.get(i));
		}
		return out;
	}

	public static String ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("msg", "操作成功");
		o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o.toString();
	}

	public static String ok(String msg, Object data) {
		JsonObject o = JsonParser.parseString(ok(data)).getAsJsonObject();
		o.addProperty("msg", msg);
		return o.toString();
	}

	public static String fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", new JsonObject());
		return o.toString();
	}

	/** {"items":[...]} */
	public static JsonObject items(JsonArray list) {
		JsonObject o = new JsonObject();
		o.add("items", list);
		return o;
	}

	/** The value under key as text ("" when the row or the value is missing). */
	public static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/** The value under key as a number (0 when missing or not a number). */
	public static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The logged-in user of the request (by its "u" parameter or the session), or null. */
	public static JsonObject user(Request r) {
		String u = r.get("u");
		if (u == null || u.isEmpty()) {
			u = (String) r.session.get("u");
		}
		return u == null ? null : find("users", "u", u);
	}
}
