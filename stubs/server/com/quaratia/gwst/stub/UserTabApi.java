/* Part of the stand-in server (see ShopServer): the methods user_QRCode, user_me, user_memberList, baseData_invitation, baseData_aboutus, baseData_deal, baseData_feedback, address_*, city_list3, the edu host's user/getvideo, and "page" (the text pages their links name). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class UserTabApi {
	static final int PAGE_SIZE = 10;
	static final String PAGE = "http://app.shop-api.example/api/page?key=";

	private UserTabApi() {
	}

	static void register() {
		ShopServer.register("page", r -> {
			JsonObject t = find("texts", "key", r.get("key"));
			if (t == null) {
				return fail(404, "页面不存在");
			}
			String html = "<html><head><meta charset=\"utf-8\"><title>" + str(t, "title") + "</title></head><body><p>"
					+ str(t, "content").replace("{inviteCode}", r.get("inviteCode", "")) + "</p></body></html>";
			return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
		ShopServer.register("baseData_aboutus", r -> ok(link("aboutus")));
		ShopServer.register("baseData_deal", r -> ok(link("deal")));
		ShopServer.register("baseData_feedback", r -> {
			if (find("users", "uid", r.get("uid")) == null) {
				return fail(401, "请先登录");
			}
			if (r.get("content", "").trim().isEmpty()) {
				return fail(201, "意见为空");
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", nextId("feedback", "id"));
			f.addProperty("uid", r.get("uid"));
			f.addProperty("content", r.get("content"));
			f.addProperty("createDate", now());
			table("feedback").add(f);
			return ok("感谢您的反馈", new JsonObject());
		});
		ShopServer.register("baseData_invitation", r -> {
			JsonObject u = find("users", "uid", r.get("uid"));
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject d = new JsonObject();
			d.addProperty("content", str(find("texts", "key", "invite"), "content").replace("{inviteCode}", str(u, "inviteCode")));
			d.addProperty("link", PAGE + "invite&inviteCode=" + str(u, "inviteCode"));
			d.addProperty("logo", str(u, "logo"));
			return ok(d);
		});
		ShopServer.register("user_QRCode", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject t = find("texts", "key", "qrcode");
			JsonObject d = new JsonObject();
			d.addProperty("title", str(t, "title"));
			d.addProperty("words", str(t, "content").replace("{inviteCode}", str(u, "inviteCode")));
			d.addProperty("link", PAGE + "qrcode&inviteCode=" + str(u, "inviteCode"));
			d.addProperty("img", str(u, "logo"));
			return ok(d);
		});
		ShopServer.register("user_me", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject parent = find("users", "u", str(u, "parentU"));
			JsonObject o = new JsonObject();
			o.addProperty("userName", str(u, "userName"));
			o.addProperty("logo", str(u, "logo"));
			o.addProperty("recommendStr", parent == null ? "" : "推荐人：" + str(parent, "userName"));
			o.addProperty("amount", fmt(sum("checkoutLog", u, null, "income")));
			o.addProperty("totalPoints", fmt(num(u, "totalPoints")));
			for (int level = 1; level <= 3; level++) {
				o.addProperty(new String[] { "", "firstMemberNum", "secondMemberNum", "thirdMemberNum" }[level], String.valueOf(members(u, level).size()));
			}
			o.addProperty("userRights", String.valueOf((long) sum("rightsLog", u, "1", "num")));
			o.addProperty("sellerRights", String.valueOf((long) sum("rightsLog", u, "2", "num")));
			o.addProperty("tidianScale", str(object("meRule"), "tidianScale"));
			o.addProperty("pointsScale", str(object("pointsRule"), "pointsScale"));
			o.addProperty("isSeller", str(u, "isSeller"));
			o.addProperty("isSellerSp", str(u, "isSellerSp"));
			o.addProperty("sellerSale", fmt(num(u, "productPoints")));
			o.addProperty("userSale", fmt(num(u, "commisionPoints")));
			JsonObject d = new JsonObject();
			d.add("obj", o);
			return ok(d);
		});
		ShopServer.register("user_memberList", r -> {
			JsonObject u = find("users", "uid", r.get("uid"));
			if (u == null) {
				return fail(401, "请先登录");
			}
			int level = r.getInt("levelType", 0);
			if (level < 1 || level > 3) {
				return fail(201, "会员级别有误");
			}
			JsonArray list = new JsonArray();
			for (JsonObject m : members(u, level)) {
				JsonObject o = new JsonObject();
				o.addProperty("u", str(m, "u"));
				o.addProperty("userName", str(m, "userName"));
				o.addProperty("logo", str(m, "logo"));
				o.addProperty("createDate", str(m, "createDate"));
				o.addProperty("parentName", str(find("users", "u", str(m, "parentU")), "userName"));
				list.add(o);
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("total", list.size());
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("user/getvideo", r -> {
			JsonObject u = user(r);
			if (u == null || !str(u, "loginName").equals(r.get("user_name"))) {
				return fail(401, "请先登录");
			}
			JsonArray list = page(table("videos"), r.getInt("pageIndex", 0), r.getInt("pageSize", 30));
			return new GsonBuilder().disableHtmlEscaping().create().toJson(list.toString());
		});
		ShopServer.register("city_list3", r -> ok(items(regions("0", 3))));
		ShopServer.register("address_list", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : table("addresses")) {
				if (str(e.getAsJsonObject(), "u").equals(str(u, "u"))) {
					list.add(addr(e.getAsJsonObject(), "address"));
				}
			}
			return ok(items(list));
		});
		ShopServer.register("address_edit", r -> {
			JsonObject a = address(r);
			if (a == null) {
				return fail(201, "地址不存在");
			}
			JsonObject d = new JsonObject();
			d.add("obj", addr(a, "detail"));
			return ok(d);
		});
		ShopServer.register("address_save", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			boolean add = r.get("aid", "").isEmpty();
			JsonObject a = add ? new JsonObject() : address(r);
			if (a == null) {
				return fail(201, "地址不存在");
			}
			if (r.get("name", "").isEmpty() || r.get("phone", "").isEmpty() || r.get("address", "").isEmpty()) {
				return fail(202, "请填写完整的收货信息");
			}
			JsonObject p = find("regions", "cid", r.get("provinceId"));
			JsonObject c = find("regions", "cid", r.get("cityId"));
			JsonObject x = find("regions", "cid", r.get("areaId"));
			if (p == null || c == null || x == null || !str(p, "parent").equals("0") || !str(c, "parent").equals(str(p, "cid"))
					|| !str(x, "parent").equals(str(c, "cid"))) {
				return fail(203, "请选择所在地区");
			}
			boolean def = "1".equals(r.get("isDef")) || add && address(u, null) == null;
			if (def) {
				for (JsonElement e : table("addresses")) {
					if (str(e.getAsJsonObject(), "u").equals(str(u, "u"))) {
						e.getAsJsonObject().addProperty("isDefault", "0");
					}
				}
			}
			if (add) {
				a.addProperty("aid", String.valueOf(nextId("addresses", "aid")));
				a.addProperty("u", str(u, "u"));
				table("addresses").add(a);
			}
			a.addProperty("userName", r.get("name"));
			a.addProperty("cellPhone", r.get("phone"));
			a.addProperty("gender", r.getInt("gender", 1));
			a.addProperty("provinceId", str(p, "cid"));
			a.addProperty("cityId", str(c, "cid"));
			a.addProperty("areaId", str(x, "cid"));
			a.addProperty("detail", r.get("address"));
			a.addProperty("address", str(p, "title") + (str(c, "title").equals(str(p, "title")) ? "" : str(c, "title")) + str(x, "title") + r.get("address"));
			a.addProperty("isDefault", def ? "1" : "0");
			return ok("保存成功", new JsonObject());
		});
		ShopServer.register("address_del", r -> {
			JsonObject a = address(r);
			if (a == null) {
				return fail(201, "地址不存在");
			}
			table("addresses").remove(a);
			return ok("删除成功", new JsonObject());
		});
	}

	/** The request user's address by its aid, or null. */
	private static JsonObject address(Request r) {
		JsonObject u = user(r);
		return u == null ? null : address(u, r.get("aid", ""));
	}

	/** The user's address by aid, or (aid null) the default one; null if none. */
	private static JsonObject address(JsonObject u, String aid) {
		for (JsonElement e : table("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "u").equals(str(u, "u")) && (aid == null ? "1".equals(str(a, "isDefault")) : aid.equals(str(a, "aid")))) {
				return a;
			}
		}
		return null;
	}

	/** An address row as AddrBean reads it, with the address text taken from the given key. */
	private static JsonObject addr(JsonObject a, String addressKey) {
		JsonObject o = new JsonObject();
		o.addProperty("aid", str(a, "aid"));
		o.addProperty("name", str(a, "userName"));
		o.addProperty("phone", str(a, "cellPhone"));
		o.addProperty("address", str(a, addressKey));
		o.addProperty("gender", (int) num(a, "gender"));
		o.addProperty("isDef", "1".equals(str(a, "isDefault")) ? 1 : 0);
		o.addProperty("provinceId", str(a, "provinceId"));
		o.addProperty("cityId", str(a, "cityId"));
		o.addProperty("areaId", str(a, "areaId"));
		return o;
	}

	/** The regions under parent as a tree of the given depth (CityBean / TwoBean / CityBaseBean). */
	private static JsonArray regions(String parent, int depth) {
		JsonArray out = new JsonArray();
		for (JsonElement e : table("regions")) {
			JsonObject g = e.getAsJsonObject();
			if (str(g, "parent").equals(parent)) {
				JsonObject o = new JsonObject();
				o.addProperty("cid", str(g, "cid"));
				o.addProperty("title", str(g, "title"));
				if (depth > 1) {
					o.add("list", regions(str(g, "cid"), depth - 1));
				}
				out.add(o);
			}
		}
		return out;
	}

	/** The user's members of the level (1: invited by the user, 2: by those, 3: by the next). */
	static List<JsonObject> members(JsonObject u, int level) {
		List<JsonObject> up = new ArrayList<JsonObject>();
		up.add(u);
		for (int i = 0; i < level; i++) {
			List<JsonObject> down = new ArrayList<JsonObject>();
			for (JsonElement e : table("users")) {
				for (JsonObject p : up) {
					if (str(e.getAsJsonObject(), "parentU").equals(str(p, "u"))) {
						down.add(e.getAsJsonObject());
					}
				}
			}
			up = down;
		}
		return up;
	}

	/** The sum of the key over the user's rows of the table (of the kind, when given). */
	private static double sum(String table, JsonObject u, String kind, String key) {
		double s = 0;
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "u").equals(str(u, "u")) && (kind == null || kind.equals(str(o, "kind")))) {
				s += num(o, key);
			}
		}
		return s;
	}

	private static JsonObject link(String key) {
		JsonObject d = new JsonObject();
		d.addProperty("title", str(find("texts", "key", key), "title"));
		d.addProperty("link", PAGE + key);
		return d;
	}



	private static String fmt(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
