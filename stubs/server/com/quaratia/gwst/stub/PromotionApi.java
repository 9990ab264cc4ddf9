/* Part of the stand-in server (see ShopServer): the methods promotion_* (in-store promotions). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class PromotionApi {
	/** The user's balance ("余额") that bills paid by balance draw on. */
	static final String BALANCE = "rechargePoints";

	private PromotionApi() {
	}

	static void register() {
		ShopServer.register("promotion_type", PromotionApi::type);
		ShopServer.register("promotion_sellerList", PromotionApi::sellerList);
		ShopServer.register("promotion_sellerView", PromotionApi::sellerView);
		ShopServer.register("promotion_pay", PromotionApi::rules);
		ShopServer.register("promotion_rule", r -> new Raw("text/html; charset=utf-8", ruleHtml(r.getInt("sid", 0)).getBytes(StandardCharsets.UTF_8)));
		ShopServer.register("promotion_availablePromotion", PromotionApi::available);
		ShopServer.register("promotion_submit", PromotionApi::submit);
	}



	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The promotions column of the home grid (isShow 3): its id stands for every promotion seller. */
	private static String promotionColumn() {
		JsonObject c = find("columns", "isShow", 3);
		return c == null ? "0" : str(c, "tid");
	}

	/** Promotion sellers in the category (sub-category or the whole column) and city, if the city exists. */
	private static List<JsonObject> sellers(String tid, String cid) {
		boolean all = tid == null || tid.equals("0") || tid.equals(promotionColumn());
		boolean anyCity = find("cities", "cid", cid) == null;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : table("promotionSellers")) {
			JsonObject ps = e.getAsJsonObject();
			JsonObject s = find("sellers", "sid", str(ps, "sid"));
			if (s != null && (all || str(ps, "tid").equals(tid)) && (anyCity || str(s, "cid").equals(cid))) {
				out.add(s);
			}
		}
		return out;
	}

	private static JsonObject typeRow(String tid, String title, String cid) {
		JsonObject o = new JsonObject();
		o.addProperty("tid", Integer.parseInt(tid));
		o.addProperty("title", title);
		o.addProperty("count", String.valueOf(sellers(tid, cid).size()));
		return o;
	}

	private static Object type(Request r) {
		String parent = r.get("tid", promotionColumn());
		String cid = r.get("cid");
		JsonArray list = new JsonArray();
		if (r.getInt("isAll", 0) == 1) {
			list.add(typeRow(parent, "全部", cid));
		}
		for (JsonElement e : table("typeTwo")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "parent").equals(parent)) {
				list.add(typeRow(str(t, "tid"), str(t, "title"), cid));
			}
		}
		return ok(items(list));
	}

	/** In force today, within its daily hours ("24:00" ends the day). */
	static boolean active(JsonObject p) {
		Date now = new Date();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String time = new SimpleDateFormat("HH:mm").format(now);
		String start = str(p, "startTime").isEmpty() ? "00:00" : str(p, "startTime");
		String end = str(p, "endTime").isEmpty() ? "24:00" : str(p, "endTime");
		return str(p, "validStart").compareTo(day) <= 0 && (str(p, "validEnd").isEmpty() || str(p, "validEnd").compareTo(day) >= 0)
				&& start.compareTo(time) <= 0 && end.compareTo(time) > 0;
	}

	static List<JsonObject> activePromotions(String sid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : table("promotions")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "sid").equals(sid) && active(p)) {
				out.add(p);
			}
		}
		return out;
	}

	private static JsonArray promotionList(String sid) {
		JsonArray list = new JsonArray();
		for (JsonObject p : activePromotions(sid)) {
			JsonObject o = new JsonObject();
			o.addProperty("title", str(p, "title"));
			o.addProperty("useDate", str(p, "useDate"));
			o.addProperty("buyNumStr", "已售" + (int) num(p, "buyNum"));
			list.add(o);
		}
		return list;
	}

	/** Average comment score of a seller, one decimal; 0 without comments. */
	static float evalStar(String sid) {
		double sum = 0;
		int n = 0;
		for (JsonElement e : table("comments")) {
			if (str(e.getAsJsonObject(), "sid").equals(sid)) {
				sum += num(e.getAsJsonObject(), "score");
				n++;
			}
		}
		return n == 0 ? 0f : Math.round(sum / n * 10) / 10f;
	}

	private static double sales(String sid) {
		double n = 0;
		for (JsonElement e : table("promotions")) {
			if (str(e.getAsJsonObject(), "sid").equals(sid)) {
				n += num(e.getAsJsonObject(), "buyNum");
			}
		}
		return n;
	}

	private static Object sellerList(Request r) {
		List<JsonObject> list = sellers(r.get("tid"), r.get("cid"));
		final String from = r.get("longAlt", "");
		switch (r.getInt("sort", 0)) {
		case 1:
			list.sort(Comparator.comparingDouble((JsonObject s) -> -sales(str(s, "sid"))));
			break;
		case 2:
			list.sort(Comparator.comparingDouble((JsonObject s) -> -evalStar(str(s, "sid"))));
			break;
		case 3:
			list.sort(Comparator.comparingDouble((JsonObject s) -> BaseDataApi.distance(str(s, "longAlt"), from)));
			break;
		default:
			break;
		}
		JsonArray rows = new JsonArray();
		for (JsonObject s : list) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "sid", "sname", "remarks", "average", "longAlt" }) {
				o.add(k, s.get(k));
			}
			o.addProperty("evalStar", evalStar(str(s, "sid")));
			o.add("promotionlist", promotionList(str(s, "sid")));
			rows.add(o);
		}
		JsonObject data = items(page(rows, r.getInt("pageIndex", 0), 10));
		data.addProperty("pageSize", 10);
		data.addProperty("total", rows.size());
		return ok(data);
	}

	private static Object sellerView(Request r) {
		JsonObject s = find("sellers", "sid", r.get("sid"));
		if (s == null) {
			return fail(201, "商家不存在");
		}
		String sid = str(s, "sid");
		JsonObject obj = new JsonObject();
		for (String k : new String[] { "sid", "sname", "logo", "average", "address", "longAlt", "telePhone", "remarks", "link" }) {
			obj.add(k, s.get(k));
		}
		obj.addProperty("evalStar", evalStar(sid));
		DetailApi.markCollect(obj, r.get("uid"), "1", sid);
		JsonArray plist = new JsonArray();
		for (JsonElement e : table("products")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "sid").equals(sid)) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "pid", "img", "title", "content", "price", "oldPrice", "salesNum" }) {
					o.add(k, p.get(k));
				}
				plist.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		data.add("plist", plist);
		data.add("promotionlist", promotionList(sid));
		return ok(data);
	}

	/** Flag "1" lists the seller's promotions in force; "2" explains that there are none. */
	private static Object rules(Request r) {
		JsonObject s = find("sellers", "sid", r.get("sid"));
		if (s == null) {
			return fail(201, "商家不存在");
		}
		List<JsonObject> list = activePromotions(str(s, "sid"));
		JsonArray rows = new JsonArray();
		for (JsonObject p : list) {
			JsonObject o = new JsonObject();
			o.addProperty("title", str(p, "title"));
			o.addProperty("content", str(p, "useDate"));
			rows.add(o);
		}
		if (list.isEmpty()) {
			JsonObject o = new JsonObject();
			o.addProperty("title", "暂无优惠");
			o.addProperty("content", "该商家目前没有可用的优惠，按消费金额原价支付");
			rows.add(o);
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("flag", list.isEmpty() ? "2" : "1");
		obj.addProperty("link", "http://app.shop-api.example/api/promotion_rule?sid=" + str(s, "sid"));
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		data.add("items", rows);
		return ok(data);
	}

	private static String ruleHtml(int sid) {
		StringBuilder sb = new StringBuilder("<html><body><h3>优惠说明</h3><ul>");
		for (JsonObject p : activePromotions(String.valueOf(sid))) {
			sb.append("<li>").append(str(p, "title")).append("（").append(str(p, "useDate")).append("）</li>");
		}
		return sb.append("</ul><p>每单仅可使用一项优惠。</p></body></html>").toString();
	}

	/** What the promotion takes off the amount: a discount of percent/10, or minusPrice once the amount reaches enterMin. */
	private static double minus(JsonObject p, double amount) {
		if (str(p, "type").equals("1")) {
			double percent = num(p, "percent");
			return percent > 0 && percent < 10 ? amount * (10 - percent) / 10 : 0;
		}
		return amount >= num(p, "enterMin") ? Math.min(num(p, "minusPrice"), amount) : 0;
	}

	/** The best promotion for the amount: {promotionId, title, minus, amount, totalPrice}; promotionId -1 when none applies. */
	private static JsonObject best(String sid, double amount) {
		JsonObject best = null;
		double most = 0;
		for (JsonObject p : activePromotions(sid)) {
			double m = Math.round(minus(p, amount) * 100) / 100.0;
			if (m > most) {
				most = m;
				best = p;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("promotionId", best == null ? "-1" : str(best, "promotionId"));
		o.addProperty("title", best == null ? "无可用优惠" : str(best, "title"));
		o.addProperty("minus", money(most));
		o.addProperty("amount", money(amount));
		o.addProperty("totalPrice", money(amount - most));
		return o;
	}

	private static Object available(Request r) {
		if (find("sellers", "sid", r.get("sid")) == null) {
			return fail(201, "商家不存在");
		}
		double amount = r.getDouble("amount", -1);
		if (amount <= 0) {
			return fail(201, "请输入正确的消费金额");
		}
		JsonObject data = new JsonObject();
		data.add("obj", best(r.get("sid"), amount));
		return ok(data);
	}

	/** The pay request for a third-party payment of the bill under key (Alipay / WeChat / UnionPay fields). */
	static JsonObject payReply(String key, String subject, double fee) {
		JsonObject obj = new JsonObject();
		obj.addProperty("key", key);
		JsonObject ali = new JsonObject();
		ali.addProperty("partner", "2088000000000000");
		ali.addProperty("seller_id", "pay@shop-api.example");
		ali.addProperty("subject", subject);
		ali.addProperty("body", subject);
		ali.addProperty("total_fee", money(fee));
		ali.addProperty("notify_url", "http://app.shop-api.example/api/notify");
		ali.addProperty("out_trade_no", key);
		JsonObject wx = new JsonObject();
		wx.addProperty("appid", "wx0000000000000000");
		wx.addProperty("partnerid", "1900000000");
		wx.addProperty("prepayid", "wx" + key);
		wx.addProperty("package", "Sign=WXPay");
		wx.addProperty("noncestr", Integer.toHexString(key.hashCode()));
		wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.addProperty("sign", "stand-in");
		JsonObject up = new JsonObject();
		up.addProperty("tn", "tn" + key);
		JsonObject data = new JsonObject();
		data.add("obj", obj);
		data.add("alipayObj", ali);
		data.add("weChatObj", wx);
		data.add("unionpayObj", up);
		return data;
	}

	/** Type 1 pays from the balance at once; type 2 leaves the bill unpaid until buyOrder_pay reports the payment under its key (settle). */
	private static Object submit(Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return fail(401, "请先登录");
		}
		JsonObject s = find("sellers", "sid", r.get("sid"));
		if (s == null) {
			return fail(201, "商家不存在");
		}
		double amount = r.getDouble("amount", -1);
		if (amount <= 0) {
			return fail(201, "请输入正确的消费金额");
		}
		JsonObject bill = best(str(s, "sid"), amount);
		String promotionId = r.get("promotionId", "-1");
		if (!promotionId.equals(str(bill, "promotionId"))) {
			return fail(201, "优惠已变更，请重新输入消费金额");
		}
		double total = num(bill, "totalPrice");
		int type = r.getInt("type", 2);
		if (type == 1 && num(u, BALANCE) < total) {
			return fail(205, "余额不足");
		}
		int oid = nextId("promotionOrders", "oid");
		String key = "PO-" + oid;
		JsonObject o = new JsonObject();
		o.addProperty("oid", oid);
		o.addProperty("key", key);
		o.addProperty("u", str(u, "u"));
		o.addProperty("sid", str(s, "sid"));
		o.addProperty("sname", str(s, "sname"));
		o.addProperty("promotionId", promotionId);
		o.addProperty("title", str(bill, "title"));
		o.addProperty("amount", str(bill, "amount"));
		o.addProperty("minus", str(bill, "minus"));
		o.addProperty("totalPrice", money(total));
		o.addProperty("type", type);
		o.addProperty("payType", type == 1 ? 4 : r.getInt("payType", 1));
		o.addProperty("status", 1);
		o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		table("promotionOrders").add(o);
		if (type == 1) {
			u.addProperty(BALANCE, Math.round((num(u, BALANCE) - total) * 100) / 100.0);
			settle(key, 1);
			JsonObject data = new JsonObject();
			JsonObject obj = new JsonObject();
			obj.addProperty("key", key);
			data.add("obj", obj);
			return ok("支付成功", data);
		}
		return ok(payReply(key, str(s, "sname") + "到店消费", total));
	}

	/** Settles a promotion bill: status 1 marks it paid, other answers leave it unpaid; false if the key is not a promotion bill. */
	static boolean settle(String key, int status) {
		JsonObject o = find("promotionOrders", "key", key);
		if (o == null) {
			return false;
		}
		if (status == 1 && num(o, "status") == 1) {
			o.addProperty("status", 2);
			JsonObject p = find("promotions", "promotionId", str(o, "promotionId"));
			if (p != null) {
				p.addProperty("buyNum", (int) num(p, "buyNum") + 1);
			}
		}
		return true;
	}
}
