/* Part of the stand-in server (see ShopServer): the methods baseData_* of the start and discovery screens (location, version and its download, ads, news, hot lists, cities, areas, categories, search) and buySeller_list. */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BaseDataApi {
	/** Page size of the home grids (pageIndex from 0). */
	static final int HOME_PAGE_SIZE = 2;
	static final int PAGE_SIZE = 10;
	static final String APK = "download/gwst.apk";

	private BaseDataApi() {
	}

	static void register() {
		ShopServer.register("baseData_location", r -> {
			String name = r.get("cityName", "");
			for (JsonElement e : table("cities")) {
				JsonObject c = e.getAsJsonObject();
				if (!name.isEmpty() && bare(c.get("title").getAsString()).equals(bare(name))) {
					JsonObject o = JsonParser.parseString(ok(c)).getAsJsonObject();
					o.add("cid", c.get("cid"));
					return o.toString();
				}
			}
			return fail(201, "您所在的城市暂未开通服务");
		});
		ShopServer.register("baseData_checkVer", r -> {
			JsonObject v = find("versions", "type", r.get("type", ""));
			if (v == null) {
				return fail(201, "没有该平台的版本");
			}
			if (compareVer(v.get("ver").getAsString(), r.get("ver", "0")) <= 0) {
				return fail(201, "当前已是最新版本");
			}
			JsonObject data = new JsonObject();
			for (String k : new String[] { "ver", "flag", "content", "link" }) {
				data.add(k, v.get(k));
			}
			return ok("发现新版本" + v.get("ver").getAsString(), data);
		});
		ShopServer.register(APK, r -> {
			for (JsonElement e : table("versions")) {
				JsonObject v = e.getAsJsonObject();
				if (v.get("link").getAsString().endsWith("/" + APK)) {
					// The served archive holds only a version.txt with the version string, so it
					// cannot be installed, unlike a real APK, which must contain an
					// AndroidManifest.xml; a client can only read it as a zip.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try (ZipOutputStream zip = new ZipOutputStream(bos)) {
						zip.putNextEntry(new ZipEntry("version.txt"));
						zip.write(v.get("ver").getAsString().getBytes(StandardCharsets.UTF_8));
					}
					return new Raw("application/vnd.android.package-archive", bos.toByteArray());
				}
			}
			return fail(404, "文件不存在");
		});
		ShopServer.register("baseData_advert", r -> {
			String city = cityOf(r.get("cid", ""));
			JsonArray list = new JsonArray();
			for (JsonElement e : table("adverts")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("adType").getAsString().equals(r.get("adType", "")) && a.get("cid").getAsString().equals(city)) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "type", "sid", "link", "img" }) {
						o.add(k, a.get(k));
					}
					list.add(o);
				}
			}
			return ok(items(list));
		});
		ShopServer.register("baseData_news", r -> ok(items(table("news"))));
		ShopServer.register("baseData_hot", r -> hotPage(r, "ishot"));
		ShopServer.register("baseData_hotcp", r -> hotPage(r, "hotcp"));
		ShopServer.register("baseData_area", r -> {
			String city = cityOf(r.get("cid", ""));
			if (find("cities", "cid", city) == null) {
				return fail(201, "请先选择城市");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : table("areas")) {
				if (e.getAsJsonObject().get("cid").getAsString().equals(city)) {
					list.add(e);
				}
			}
			return ok(items(list));
		});
		ShopServer.register("baseData_city", r -> {
			TreeMap<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			JsonArray hot = new JsonArray();
			for (JsonElement e : table("cities")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("cid", c.get("cid"));
				o.add("title", c.get("title"));
				groups.computeIfAbsent(c.get("key").getAsString(), k -> new JsonArray()).add(o);
				if (c.get("hot").getAsInt() == 1) {
					hot.add(o);
				}
			}
			JsonArray list = new JsonArray();
			for (String key : groups.keySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("key", key);
				g.add("list", groups.get(key));
				list.add(g);
			}
			JsonObject data = items(list);
			data.add("hotItems", hot);
			return ok(data);
		});
		ShopServer.register("baseData_column", r -> {
			String city = cityOf(r.get("cid", ""));
			JsonArray sta = new JsonArray();
			for (JsonElement e : table("staticAds")) {
				String c = e.getAsJsonObject().get("cid").getAsString();
				if (c.isEmpty() || c.equals(city)) {
					sta.add(e);
				}
			}
			JsonObject data = new JsonObject();
			data.add("columnList", table("columns"));
			data.add("staList", sta);
			return ok(data);
		});
		ShopServer.register("baseData_allType", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : table("columns")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("name", c.get("title"));
				o.add("image", c.get("img"));
				JsonArray sub = new JsonArray();
				for (JsonObject t : children(c.get("tid").getAsString())) {
					JsonObject i = new JsonObject();
					i.add("tid", t.get("tid"));
					i.add("title", t.get("title"));
					sub.add(i);
				}
				o.add("items", sub);
				list.add(o);
			}
			JsonObject data = new JsonObject();
			data.add("columnList", list);
			return ok(data);
		});
		ShopServer.register("baseData_typeTwo", r -> {
			String tid = r.get("tid", "0");
			String cid = r.get("cid", "");
			boolean top = tid.equals("0");
			if (!top && find("columns", "tid", tid) == null && find("typeTwo", "tid", tid) == null) {
				return fail(201, "分类不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (top) {
				for (JsonElement e : table("columns")) {
					rows.add(e.getAsJsonObject());
				}
			} else {
				rows = children(tid);
			}
			JsonArray list = new JsonArray();
			if (r.getInt("isAll", 0) == 1) {
				list.add(typeRow(Integer.parseInt(tid), "全部", sellers(cid, tid).size()));
			}
			for (JsonObject t : rows) {
				list.add(typeRow(t.get("tid").getAsInt(), t.get("title").getAsString(), sellers(cid, t.get("tid").getAsString()).size()));
			}
			return ok(items(list));
		});
		ShopServer.register("buySeller_list", r -> {
			List<JsonObject> list = sellers(r.get("cid", ""), r.get("tid", "0"));
			int sort = r.getInt("sort", 0);
			if (sort < 0 || sort > 3) {
				return fail(201, "排序方式错误");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject s : list) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "sid", "sname", "remarks", "average", "longAlt" }) {
					o.add(k, s.get(k));
				}
				o.addProperty("evalStar", DetailApi.evalStar(DetailApi.comments("sid", s.get("sid").getAsString())));
				JsonArray plist = new JsonArray();
				int sales = 0;
				for (JsonObject p : products(s)) {
					JsonObject i = new JsonObject();
					for (String k : new String[] { "pid", "title", "img", "content", "price", "oldPrice", "salesNum" }) {
						i.add(k, p.get(k));
					}
					plist.add(i);
					sales += p.get("salesNum").getAsInt();
				}
				o.add("plist", plist);
				o.addProperty("sales", sales);
				o.addProperty("distance", distance(s.get("longAlt").getAsString(), r.get("longAlt", "")));
				rows.add(o);
			}
			if (sort == 1) {
				rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("sales").getAsInt()).reversed());
			} else if (sort == 2) {
				rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get("evalStar").getAsDouble()).reversed());
			} else if (sort == 3) {
				rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get("distance").getAsDouble()));
			}
			JsonArray all = new JsonArray();
			for (JsonObject o : rows) {
				o.remove("sales");
				all.add(o);
			}
			JsonObject data = items(page(all, r.getInt("pageIndex", 0), PAGE_SIZE));
			data.addProperty("pageSize", PAGE_SIZE);
			data.addProperty("total", all.size());
			return ok(data);
		});
		ShopServer.register("baseData_hotSearch", r -> {
			JsonObject data = new JsonObject();
			data.add("keywords", table("hotWords"));
			return ok(data);
		});
		ShopServer.register("baseData_search", r -> {
			String key = r.get("keywords", "").trim();
			if (key.isEmpty()) {
				return fail(201, "请输入搜索内容");
			}
			JsonArray list = new JsonArray();
			for (JsonObject s : sellers(r.get("cid", ""), "0")) {
				for (JsonObject p : products(s)) {
					if (p.get("title").getAsString().contains(key) || p.get("content").getAsString().contains(key)
							|| p.get("brand").getAsString().contains(key)) {
						JsonObject o = new JsonObject();
						o.addProperty("pid", p.get("pid").getAsString());
						o.add("title", p.get("title"));
						o.add("img", p.get("img"));
						o.add("price", p.get("price"));
						o.add("remarks", p.get("content"));
						list.add(o);
					}
				}
			}
			JsonObject data = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			data.addProperty("pageSize", PAGE_SIZE);
			data.addProperty("total", list.size());
			return ok(data);
		});
	}

	/** A page of the products flagged hot (ishot "1") or flash-sale (hotcp 1) of the place. */
	static String hotPage(Request r, String flag) {
		JsonArray list = new JsonArray();
		for (JsonObject s : sellers(r.get("cid", ""), "0")) {
			for (JsonObject p : products(s)) {
				if (p.get(flag).getAsInt() == 1) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "pid", "title", "img", "price" }) {
						o.add(k, p.get(k));
					}
					o.add("sale_num", p.get("salesNum"));
					list.add(o);
				}
			}
		}
		list = sortByPid(list);
		JsonObject data = items(page(list, r.getInt("pageIndex", 0), HOME_PAGE_SIZE));
		data.addProperty("total", list.size());
		data.addProperty("pageSize", HOME_PAGE_SIZE);
		return ok(data);
	}

	private static JsonArray sortByPid(JsonArray list) {
		List<JsonElement> l = new ArrayList<JsonElement>();
		list.forEach(l::add);
		l.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("pid").getAsInt()));
		JsonArray out = new JsonArray();
		l.forEach(out::add);
		return out;
	}

	/** The sellers of the place (a city id, or an area id once the home popup chose one; empty for all) in the category tid (0 all, a column or a sub-category), by sid. */
	static List<JsonObject> sellers(String cid, String tid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("sellers")) {
			JsonObject s = e.getAsJsonObject();
			boolean place = cid.isEmpty() || s.get("cid").getAsString().equals(cid) || s.get("areaId").getAsString().equals(cid);
			boolean type = tid.equals("0") || s.get("tid").getAsString().equals(tid) || s.get("parentTid").getAsString().equals(tid);
			if (place && type) {
				list.add(s);
			}
		}
		return list;
	}

	/** The seller's products on sale. */
	static List<JsonObject> products(JsonObject seller) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("sid").getAsString().equals(seller.get("sid").getAsString()) && p.get("status").getAsInt() == 1) {
				list.add(p);
			}
		}
		return list;
	}

	static List<JsonObject> children(String tid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("typeTwo")) {
			if (e.getAsJsonObject().get("parent").getAsString().equals(tid)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject typeRow(int tid, String title, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("tid", tid);
		o.addProperty("title", title);
		o.addProperty("count", String.valueOf(count));
		return o;
	}

	/** The city id of a city or area id. */
	static String cityOf(String cid) {
		JsonObject a = find("areas", "areaId", cid);
		return a == null ? cid : a.get("cid").getAsString();
	}

	private static String bare(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** Compares dotted versions by their numbers ("1.10" after "1.9"). */
	static int compareVer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(num(x, i), num(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in metres between two "longitude,latitude" points; far away when one is missing. */
	static double distance(String from, String to) {
		try {
			String[] a = from.split(","), b = to.split(",");
			double lng1 = Math.toRadians(Double.parseDouble(a[0])), lat1 = Math.toRadians(Double.parseDouble(a[1]));
			double lng2 = Math.toRadians(Double.parseDouble(b[0])), lat2 = Math.toRadians(Double.parseDouble(b[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}
}
