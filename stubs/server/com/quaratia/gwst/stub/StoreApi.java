/* Part of the stand-in server (see ShopServer): the methods storeProduct_*, storeOrder_* and points_exchange (the points mall). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.PromotionApi.money;
import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class StoreApi {
	/** Order states (AppConfig.getOrderPointsState): 待付款, 待发货, 待收货, 已完成, 关闭. */
	static final int UNPAID = 1, PAID = 2, SHIPPED = 3, DONE = 5, CLOSED = 6;

	private StoreApi() {
	}

	static void register() {
		ShopServer.register("storeProduct_typeList", StoreApi::typeList);
		ShopServer.register("storeProduct_labelList", StoreApi::labelList);
		ShopServer.register("storeProduct_list2", StoreApi::list);
		ShopServer.register("storeProduct_view", StoreApi::view);
		ShopServer.register("storeOrder_commList", StoreApi::commList);
		ShopServer.register("storeOrder_submitCart", StoreApi::submitCart);
		ShopServer.register("storeOrder_submit", StoreApi::submit);
		ShopServer.register("storeOrder_list", StoreApi::orderList);
		ShopServer.register("storeOrder_view", StoreApi::orderView);
		ShopServer.register("storeOrder_close", StoreApi::close);
		ShopServer.register("storeOrder_confirm", StoreApi::confirm);
		ShopServer.register("storeOrder_comm", StoreApi::comm);
		ShopServer.register("storeOrder_againPay", StoreApi::againPay);
		ShopServer.register("storeOrder_pay", StoreApi::pay);
		ShopServer.register("points_exchange", StoreApi::exchange);
	}

	private static JsonObject type(Object tid, String title) {
		JsonObject o = new JsonObject();
		o.addProperty("tid", Integer.parseInt(String.valueOf(tid)));
		o.addProperty("title", title);
		return o;
	}

	private static Object typeList(Request r) {
		JsonArray list = new JsonArray();
		if (r.getInt("isAll", 0) == 1) {
			list.add(type(0, "全部"));
		}
		for (JsonElement e : table("storeTypes")) {
			list.add(type(str(e.getAsJsonObject(), "tid"), str(e.getAsJsonObject(), "title")));
		}
		return ok(items(list));
	}

	private static Object labelList(Request r) {
		String tid = r.get("tid", "0");
		JsonArray list = new JsonArray();
		if (r.getInt("isAll", 0) == 1) {
			list.add(type(tid, "全部"));
		}
		for (JsonElement e : table("storeLabels")) {
			JsonObject l = e.getAsJsonObject();
			if (str(l, "parent").equals(tid)) {
				list.add(type(str(l, "tid"), str(l, "title")));
			}
		}
		return ok(items(list));
	}

	private static String parentOf(JsonObject p) {
		return str(find("storeLabels", "tid", str(p, "tid")), "parent");
	}

	/** tid 0: every product; isAll 1: the products of the top category tid; else those of the label tid. */
	private static Object list(Request r) {
		String tid = r.get("tid", "0");
		boolean whole = "1".equals(r.get("isAll"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("storeProducts")) {
			JsonObject p = e.getAsJsonObject();
			if (tid.equals("0") || (whole ? parentOf(p) : str(p, "tid")).equals(tid)) {
				list.add(p);
			}
		}
		switch (r.getInt("sort", 0)) {
		case 1:
			list.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "saleNum")));
			break;
		case 2:
			list.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "price")));
			break;
		case 3:
			list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "price")));
			break;
		default:
			break;
		}
		JsonArray rows = new JsonArray();
		for (JsonObject p : list) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "pid", "title", "img", "content", "price" }) {
				o.addProperty(k, str(p, k));
			}
			rows.add(o);
		}
		JsonObject data = items(page(rows, r.getInt("pageIndex", 0), 10));
		data.addProperty("pageSize", 10);
		return ok(data);
	}

	private static List<JsonObject> comments(String pid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("storeComments")) {
			if (str(e.getAsJsonObject(), "pid").equals(pid)) {
				list.add(0, e.getAsJsonObject());
			}
		}
		return list;
	}

	private static String evalStar(List<JsonObject> comments) {
		double sum = 0;
		for (JsonObject c : comments) {
			sum += num(c, "score");
		}
		return String.format("%.1f", comments.isEmpty() ? 0 : sum / comments.size());
	}

	private static Object view(Request r) {
		JsonObject p = find("storeProducts", "pid", r.get("pid"));
		if (p == null) {
			return fail(201, "商品不存在");
		}
		JsonObject obj = new JsonObject();
		for (String k : new String[] { "pid", "title", "img", "content", "price", "saleNum" }) {
			obj.addProperty(k, str(p, k));
		}
		obj.addProperty("evalStar", evalStar(comments(str(p, "pid"))));
		obj.addProperty("buyNum", 0);
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		return ok(data);
	}

	/** Newest first; flag "1" (the product page) gives the first three, else pages of 10. */
	private static Object commList(Request r) {
		List<JsonObject> list = comments(r.get("pid", ""));
		JsonArray rows = new JsonArray();
		for (JsonObject c : list) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "username", "date", "score", "content" }) {
				o.addProperty(k, str(c, k));
			}
			rows.add(o);
		}
		boolean preview = "1".equals(r.get("flag"));
		JsonObject data = items(page(rows, preview ? 0 : r.getInt("pageIndex", 0), preview ? 3 : 10));
		data.addProperty("total", String.valueOf(rows.size()));
		data.addProperty("pageSize", 10);
		return ok(data);
	}

	/** The user's address by aid, or with no aid the default one (else the first); null if none. */
	private static JsonObject address(JsonObject u, String aid) {
		JsonObject first = null;
		for (JsonElement e : table("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "u").equals(str(u, "u"))) {
				if (aid != null ? str(a, "aid").equals(aid) : str(a, "isDefault").equals("1")) {
					return a;
				}
				if (first == null) {
					first = a;
				}
			}
		}
		return aid == null ? first : null;
	}

	/** The cart lines [{pid,num}] priced from the catalogue, or a reason they can't be bought. */
	private static Object lines(String pitems, JsonArray out) {
		JsonArray in;
		try {
			in = JsonParser.parseString(pitems).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail(201, "请选择商品");
		}
		for (JsonElement e : in) {
			JsonObject p = find("storeProducts", "pid", str(e.getAsJsonObject(), "pid"));
			int n = (int) num(e.getAsJsonObject(), "num");
			if (p == null || n <= 0) {
				return fail(201, "商品不存在");
			}
			if (num(p, "inventory") < n) {
				return fail(201, str(p, "title") + "库存不足");
			}
			JsonObject o = new JsonObject();
			o.addProperty("pid", str(p, "pid"));
			o.addProperty("title", str(p, "title"));
			o.addProperty("num", String.valueOf(n));
			o.addProperty("price", str(p, "price"));
			out.add(o);
		}
		return out.size() == 0 ? fail(201, "请选择商品") : null;
	}

	private static double total(JsonArray lines) {
		double t = 0;
		for (JsonElement e : lines) {
			t += num(e.getAsJsonObject(), "price") * num(e.getAsJsonObject(), "num");
		}
		return t;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String points(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : money(v);
	}

	private static Object submitCart(Request r) {
		JsonObject u = find("users", "uid", r.get("uid", ""));
		if (u == null) {
			return fail(401, "请先登录");
		}
		JsonArray plist = new JsonArray();
		Object bad = lines(r.get("pitems", ""), plist);
		if (bad != null) {
			return bad;
		}
		JsonObject a = address(u, null);
		JsonObject obj = new JsonObject();
		obj.addProperty("aid", a == null ? "" : str(a, "aid"));
		obj.addProperty("userName", a == null ? "" : str(a, "userName"));
		obj.addProperty("cellPhone", a == null ? "" : str(a, "cellPhone"));
		obj.addProperty("address", a == null ? "" : str(a, "address"));
		obj.addProperty("totalPrice", points(total(plist)));
		obj.addProperty("mypoints", points(num(u, "points")));
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		data.add("plist", plist);
		return ok(data);
	}

	/** A row of the balance history points_list shows (CashApi's balanceLog, newest first): kind 1 the balance, 3 points; cashType 5/7 exchanges. */
	private static void log(JsonObject u, int kind, double amount, String cashType) {
		JsonObject o = new JsonObject();
		o.addProperty("u", str(u, "u"));
		o.addProperty("type", String.valueOf(kind));
		o.addProperty("points", (amount > 0 ? "+" : "") + money(amount));
		o.addProperty("cashType", cashType);
		o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonArray rows = new JsonArray();
		rows.add(o);
		rows.addAll(table("balanceLog"));
		DB.put("balanceLog", rows);
	}

	/** Moves the order to paid: deducts its points, or refuses when the user no longer has them. */
	private static String paid(JsonObject u, JsonObject o) {
		double pts = num(o, "payPoints");
		if (num(u, "points") < pts) {
			return fail(201, "积分不足");
		}
		u.addProperty("points", round(num(u, "points") - pts));
		if (pts > 0) {
			log(u, 3, -pts, "5");
		}
		o.addProperty("status", PAID);
		return null;
	}

	private static String alias(int type, int payType) {
		String third = payType == 5 ? "微信" : payType == 2 ? "银联" : "支付宝";
		return type == 4 ? "积分支付" : type == 5 ? "积分+" + third : third;
	}

	/** Sets how the order is paid: type 4 all points, 5 points plus a third party, 2 a third party only. */
	private static String terms(JsonObject u, JsonObject o, int type, int payType, double pts) {
		double total = num(o, "totalPrice") + num(o, "freight");
		if (type == 4) {
			pts = total;
		} else if (type != 5) {
			pts = 0;
		}
		if (pts < 0 || pts > total || pts > num(u, "points")) {
			return fail(201, "积分不足");
		}
		o.addProperty("payType", type == 4 ? 4 : payType);
		o.addProperty("payAlias", alias(type, payType));
		o.addProperty("payPoints", points(pts));
		o.addProperty("payPrice", money(total - pts));
		return null;
	}

	private static String payReply(JsonObject o, int type) {
		if (type == 4) {
			JsonObject data = new JsonObject();
			JsonObject obj = new JsonObject();
			obj.addProperty("key", str(o, "key"));
			data.add("obj", obj);
			return ok("支付成功", data);
		}
		return ok(PromotionApi.payReply(str(o, "key"), "积分商城订单" + str(o, "orderNum"), num(o, "payPrice")));
	}

	private static Object submit(Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return fail(401, "请先登录");
		}
		JsonObject a = address(u, r.get("aid", ""));
		if (a == null) {
			return fail(201, "请选择地址");
		}
		JsonArray lines = new JsonArray();
		Object bad = lines(r.get("pitems", ""), lines);
		if (bad != null) {
			return bad;
		}
		Date now = new Date();
		int oid = nextId("storeOrders", "oid");
		JsonObject o = new JsonObject();
		o.addProperty("oid", oid);
		o.addProperty("orderNum", "JF" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", oid));
		o.addProperty("u", str(u, "u"));
		o.addProperty("status", UNPAID);
		o.addProperty("isComment", 0);
		o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
		o.addProperty("aid", str(a, "aid"));
		o.addProperty("userName", str(a, "userName"));
		o.addProperty("cellPhone", str(a, "cellPhone"));
		o.addProperty("address", str(a, "address"));
		o.addProperty("freight", str(object("pointsRule"), "freight"));
		o.addProperty("totalPrice", points(total(lines)));
		o.addProperty("key", "SO-" + oid);
		o.add("items", lines);
		int type = r.getInt("type", 2);
		String refused = terms(u, o, type, r.getInt("payType", 1), r.getDouble("points", 0));
		if (refused == null && type == 4) {
			refused = paid(u, o);
		}
		if (refused != null) {
			return refused;
		}
		for (JsonElement e : lines) {
			JsonObject p = find("storeProducts", "pid", str(e.getAsJsonObject(), "pid"));
			int n = (int) num(e.getAsJsonObject(), "num");
			p.addProperty("inventory", (int) num(p, "inventory") - n);
			p.addProperty("saleNum", (int) num(p, "saleNum") + n);
		}
		table("storeOrders").add(o);
		return payReply(o, type);
	}

	/** The user's own order by oid, or null. */
	private static JsonObject order(JsonObject u, String oid) {
		JsonObject o = find("storeOrders", "oid", oid);
		return u == null || o == null || !str(o, "u").equals(str(u, "u")) ? null : o;
	}

	private static Object orderList(Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return fail(401, "请先登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("storeOrders")) {
			if (str(e.getAsJsonObject(), "u").equals(str(u, "u"))) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
		JsonArray rows = new JsonArray();
		for (JsonObject o : list) {
			JsonObject row = new JsonObject();
			for (String k : new String[] { "oid", "orderNum", "userName", "createDate", "status" }) {
				row.addProperty(k, str(o, k));
			}
			rows.add(row);
		}
		JsonObject data = items(page(rows, r.getInt("pageIndex", 0), 10));
		data.addProperty("pageSize", 10);
		return ok(data);
	}

	private static Object orderView(Request r) {
		JsonObject u = user(r);
		JsonObject o = order(u, r.get("oid", ""));
		if (o == null) {
			return fail(201, "订单不存在");
		}
		JsonObject obj = new JsonObject();
		for (String k : new String[] { "oid", "orderNum", "createDate", "userName", "cellPhone", "address", "freight", "totalPrice", "payAlias", "payPoints", "payPrice" }) {
			obj.addProperty(k, str(o, k));
		}
		obj.addProperty("status", (int) num(o, "status"));
		obj.addProperty("isComment", (int) num(o, "isComment"));
		obj.addProperty("mypoints", points(num(u, "points")));
		List<JsonObject> comments = new ArrayList<JsonObject>();
		JsonArray items = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject i = e.getAsJsonObject();
			comments.addAll(comments(str(i, "pid")));
			JsonObject row = new JsonObject();
			for (String k : new String[] { "title", "num", "price" }) {
				row.addProperty(k, str(i, k));
			}
			items.add(row);
		}
		obj.addProperty("evalStar", evalStar(comments));
		obj.addProperty("commentNum", String.valueOf(comments.size()));
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		data.add("items", items);
		return ok(data);
	}

	/** Only an unpaid order can be cancelled; its stock goes back. */
	private static Object close(Request r) {
		JsonObject o = order(user(r), r.get("oid", ""));
		if (o == null) {
			return fail(201, "订单不存在");
		}
		if (num(o, "status") != UNPAID) {
			return fail(201, "该订单不能取消");
		}
		o.addProperty("status", CLOSED);
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject p = find("storeProducts", "pid", str(e.getAsJsonObject(), "pid"));
			if (p != null) {
				p.addProperty("inventory", (int) num(p, "inventory") + (int) num(e.getAsJsonObject(), "num"));
			}
		}
		return ok("订单已取消", new JsonObject());
	}

	private static Object confirm(Request r) {
		JsonObject o = order(user(r), r.get("oid", ""));
		if (o == null) {
			return fail(201, "订单不存在");
		}
		if (num(o, "status") != SHIPPED) {
			return fail(201, "该订单不能确认收货");
		}
		o.addProperty("status", DONE);
		o.addProperty("isComment", 1);
		return ok("确认收货成功", new JsonObject());
	}

	/** A received order is evaluated once: one comment per product. */
	private static Object comm(Request r) {
		JsonObject u = user(r);
		JsonObject o = order(u, r.get("oid", ""));
		if (o == null) {
			return fail(201, "订单不存在");
		}
		if (num(o, "isComment") != 1) {
			return fail(201, "该订单不能评价");
		}
		int score = r.getInt("score", 0);
		String content = r.get("content", "").trim();
		if (score < 1 || score > 5 || content.isEmpty()) {
			return fail(201, "请输入评价和评分");
		}
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId("storeComments", "id"));
			c.addProperty("pid", (int) num(e.getAsJsonObject(), "pid"));
			c.addProperty("u", str(u, "u"));
			c.addProperty("username", str(u, "userName"));
			c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			c.addProperty("score", String.valueOf(score));
			c.addProperty("content", content);
			table("storeComments").add(c);
		}
		o.addProperty("isComment", 2);
		return ok("评价成功", new JsonObject());
	}

	private static Object againPay(Request r) {
		JsonObject u = user(r);
		JsonObject o = order(u, r.get("oid", ""));
		if (o == null) {
			return fail(201, "订单不存在");
		}
		if (num(o, "status") != UNPAID) {
			return fail(201, "该订单无需支付");
		}
		int type = r.getInt("type", 2);
		String refused = terms(u, o, type, r.getInt("payType", 1), r.getDouble("points", 0));
		if (refused == null && type == 4) {
			refused = paid(u, o);
		}
		return refused != null ? refused : payReply(o, type);
	}

	/**
	 * The third party's answer for the order under key: status 1 paid (its points are deducted then),
	 * else it stays unpaid. A buyer's cart order (ShopProductPayActivity reports here) is settled by BuyApi.
	 */
	private static Object pay(Request r) {
		JsonObject u = user(r);
		JsonObject o = find("storeOrders", "key", r.get("key", ""));
		List<JsonObject> cart = BuyApi.byKey(r.get("key", ""));
		if (o == null && !cart.isEmpty() && u != null && str(cart.get(0), "u").equals(str(u, "u"))) {
			return r.getInt("status", 0) != 1 ? ok("支付失败", new JsonObject()) : BuyApi.settle(cart);
		}
		if (o == null || u == null || !str(o, "u").equals(str(u, "u"))) {
			return fail(201, "订单不存在");
		}
		if (r.getInt("status", 0) != 1) {
			return ok("支付失败", new JsonObject());
		}
		if (num(o, "status") != UNPAID) {
			return ok("订单已支付", new JsonObject());
		}
		String refused = paid(u, o);
		return refused != null ? refused : ok("支付成功", new JsonObject());
	}

	/** Whole points for balance at pointsScale yuan a point. */
	private static Object exchange(Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return fail(401, "请先登录");
		}
		double pts = r.getDouble("points", 0);
		if (pts <= 0 || pts != Math.floor(pts)) {
			return fail(201, "请输入正确的兑换积分");
		}
		if (num(u, "points") < pts) {
			return fail(201, "积分不足");
		}
		double yuan = pts * (str(u, "pointsScale").isEmpty() ? num(object("pointsRule"), "pointsScale") : num(u, "pointsScale"));
		u.addProperty("points", round(num(u, "points") - pts));
		u.addProperty(PromotionApi.BALANCE, round(num(u, PromotionApi.BALANCE) + yuan));
		log(u, 3, -pts, "7");
		log(u, 1, yuan, "7");
		return ok("兑换成功，余额增加¥" + money(yuan), new JsonObject());
	}
}
