/* Part of the stand-in server (see ShopServer): the methods buySeller_view, buySeller_comm, buyProduct_view, buyProduct_comm, collect_* (seller and product pages, comments, favourites). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DetailApi {
	static final int PAGE_SIZE = 10;

	private DetailApi() {
	}

	static void register() {
		ShopServer.register("buySeller_view", r -> {
			JsonObject s = find("sellers", "sid", r.get("sid"));
			if (s == null) {
				return fail(201, "商家不存在");
			}
			JsonObject obj = new JsonObject();
			for (String k : new String[] { "sname", "logo", "average", "address", "longAlt", "telePhone", "link", "remarks" }) {
				obj.add(k, s.get(k));
			}
			obj.addProperty("evalStar", evalStar(comments("sid", s.get("sid").getAsString())));
			markCollect(obj, r.get("uid"), "1", s.get("sid").getAsString());
			JsonArray plist = new JsonArray();
			for (JsonElement e : table("products")) {
				JsonObject p = e.getAsJsonObject();
				if (p.get("sid").getAsString().equals(s.get("sid").getAsString()) && p.get("status").getAsInt() == 1) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "pid", "title", "img", "content", "price", "oldPrice", "salesNum" }) {
						o.add(k, p.get(k));
					}
					plist.add(o);
				}
			}
			JsonObject data = new JsonObject();
			data.add("obj", obj);
			data.add("plist", plist);
			return ok(data);
		});
		ShopServer.register("buyProduct_view", r -> {
			JsonObject p = find("products", "pid", r.get("pid"));
			if (p == null) {
				return fail(201, "商品不存在");
			}
			JsonObject obj = p.deepCopy();
			JsonObject s = find("sellers", "sid", p.get("sid").getAsString());
			obj.add("sname", s.get("sname"));
			obj.add("telePhone", s.get("telePhone"));
			obj.add("address", s.get("address"));
			if (obj.getAsJsonArray("imgs").size() == 0) {
				obj.getAsJsonArray("imgs").add(p.get("img"));
			}
			obj.addProperty("evalStar", evalStar(comments("pid", p.get("pid").getAsString())));
			markCollect(obj, r.get("uid"), "2", p.get("pid").getAsString());
			JsonObject data = new JsonObject();
			data.add("obj", obj);
			return ok(data);
		});
		ShopServer.register("buySeller_comm", r -> commPage(comments("sid", r.get("sid")), r));
		ShopServer.register("buyProduct_comm", r -> commPage(comments("pid", r.get("pid")), r));
		ShopServer.register("collect_coll", r -> {
			JsonObject u = find("users", "uid", r.get("uid"));
			if (u == null) {
				return fail(401, "请先登录");
			}
			String type = r.get("type", "");
			String itemId = r.get("itemId", "");
			JsonObject item = "1".equals(type) ? find("sellers", "sid", itemId) : "2".equals(type) ? find("products", "pid", itemId) : null;
			if (item == null) {
				return fail(201, "收藏对象不存在");
			}
			if (collectOf(r.get("uid"), type, itemId) != null) {
				return fail(202, "已收藏");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId("collects", "id"));
			c.addProperty("uid", r.get("uid"));
			c.addProperty("type", type);
			c.addProperty("itemId", itemId);
			table("collects").add(c);
			JsonObject obj = new JsonObject();
			obj.addProperty("id", c.get("id").getAsString());
			JsonObject data = new JsonObject();
			data.add("obj", obj);
			return ok("收藏成功", data);
		});
		ShopServer.register("collect_del", r -> {
			if (find("users", "uid", r.get("uid")) == null) {
				return fail(401, "请先登录");
			}
			List<String> ids = Arrays.asList(r.get("ids", "").split(","));
			int removed = 0;
			JsonArray t = table("collects");
			for (int i = t.size() - 1; i >= 0; i--) {
				JsonObject c = t.get(i).getAsJsonObject();
				if (c.get("uid").getAsString().equals(r.get("uid")) && ids.contains(c.get("id").getAsString())) {
					t.remove(i);
					removed++;
				}
			}
			return removed == 0 ? fail(201, "收藏不存在") : ok("取消收藏成功", new JsonObject());
		});
		ShopServer.register("collect_list", r -> {
			if (find("users", "uid", r.get("uid")) == null) {
				return fail(401, "请先登录");
			}
			String type = r.get("type", "2");
			JsonArray list = new JsonArray();
			JsonArray t = table("collects");
			for (int i = t.size() - 1; i >= 0; i--) {
				JsonObject c = t.get(i).getAsJsonObject();
				if (!c.get("uid").getAsString().equals(r.get("uid")) || !c.get("type").getAsString().equals(type)) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.add("id", c.get("id"));
				if ("1".equals(type)) {
					JsonObject s = find("sellers", "sid", c.get("itemId").getAsString());
					o.add("sid", s.get("sid"));
					o.add("title", s.get("sname"));
					o.add("img", s.get("logo"));
					o.add("content", s.get("remarks"));
					o.add("longAlt", s.get("longAlt"));
				} else {
					JsonObject p = find("products", "pid", c.get("itemId").getAsString());
					for (String k : new String[] { "pid", "img", "title", "content", "price", "oldPrice" }) {
						o.add(k, p.get(k));
					}
					o.add("longAlt", find("sellers", "sid", p.get("sid").getAsString()).get("longAlt"));
				}
				list.add(o);
			}
			JsonObject data = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			data.addProperty("total", list.size());
			data.addProperty("pageSize", PAGE_SIZE);
			return ok(data);
		});
	}

	/** The user's favourite of this item (type 1 seller, 2 product), or null. */
	static JsonObject collectOf(String uid, String type, String itemId) {
		for (JsonElement e : table("collects")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("uid").getAsString().equals(uid) && c.get("type").getAsString().equals(type)
					&& c.get("itemId").getAsString().equals(itemId)) {
				return c;
			}
		}
		return null;
	}

	/** Sets isColl and collectId on a detail reply for the signed-in user. */
	static void markCollect(JsonObject obj, String uid, String type, String itemId) {
		JsonObject c = uid == null ? null : collectOf(uid, type, itemId);
		obj.addProperty("isColl", c == null ? 0 : 1);
		obj.addProperty("collectId", c == null ? "" : c.get("id").getAsString());
	}

	/** Comments whose key (sid or pid) has the value, newest first. */
	static List<JsonObject> comments(String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get(key).getAsString().equals(value)) {
				list.add(c);
			}
		}
		list.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
		return list;
	}

	/** Mean score, one decimal; 0 without comments. */
	static float evalStar(List<JsonObject> list) {
		float sum = 0;
		for (JsonObject c : list) {
			sum += c.get("score").getAsFloat();
		}
		return list.isEmpty() ? 0 : Math.round(sum * 10 / list.size()) / 10f;
	}

	/** A page of comments filtered by flag: 0 all, 1 good (4–5), 2 medium (2–3), 3 bad (below 2), 4 with pictures. */
	static String commPage(List<JsonObject> all, ShopServer.Request r) {
		int flag = r.getInt("flag", 0);
		if (flag < 0 || flag > 4) {
			return fail(201, "评价类型错误");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : all) {
			float score = c.get("score").getAsFloat();
			boolean pics = c.has("img") && !"0".equals(c.get("img").getAsString()) && !c.get("img").getAsString().isEmpty();
			if (flag == 0 || flag == 1 && score >= 4 || flag == 2 && score >= 2 && score < 4 || flag == 3 && score < 2 || flag == 4 && pics) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "username", "date", "score", "content" }) {
					o.add(k, c.get(k));
				}
				list.add(o);
			}
		}
		JsonObject data = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
		data.addProperty("total", String.valueOf(list.size()));
		data.addProperty("pageSize", PAGE_SIZE);
		return ok(data);
	}
}
