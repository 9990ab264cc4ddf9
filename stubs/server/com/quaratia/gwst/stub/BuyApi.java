/* Part of the stand-in server (see ShopServer): buying and the buyer's orders (buyOrder_* but buyOrder_confirmGoods and buyOrder_sellerDel), baseData_money, baseData_binding. Orders live in the "orders" table (data/buy.json): status 1 unpaid, 2 paid (to ship), 3 shipped, 4 received (to evaluate), 5 done, 6 closed. */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class BuyApi {
	static final int PAGE_SIZE = 10;

	private BuyApi() {
	}

	static void register() {
		ShopServer.register("baseData_money", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "rechargePoints", "commisionPoints", "points", "productPoints", "totalPoints" }) {
				d.addProperty(k, num(u, k));
			}
			d.addProperty("money", num(u, "rechargePoints"));
			String isCash = str(u, "isCash").isEmpty() ? "1" : str(u, "isCash");
			String cashCost = str(u, "cashCost").isEmpty() ? "0" : str(u, "cashCost");
			String scale = DB.containsKey("pointsRule") ? str(object("pointsRule"), "pointsScale") : "1";
			d.addProperty("isCash", isCash);
			d.addProperty("content", "1".equals(isCash) ? "" : "暂不能提现");
			d.addProperty("pointsScale", str(u, "pointsScale").isEmpty() ? scale : str(u, "pointsScale"));
			d.addProperty("cashCost", cashCost);
			d.addProperty("cashDes", "0".equals(cashCost) ? "提现免手续费" : "每笔提现收取" + new BigDecimal(cashCost).movePointRight(2).stripTrailingZeros().toPlainString() + "%手续费");
			return ok(d);
		});
		ShopServer.register("baseData_binding", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			String phone = r.get("cellPhone", "");
			if (!phone.matches("1\\d{10}")) {
				return fail(201, "手机号格式不正确");
			}
			if (!r.get("inpcode", "").equals(UserApi.lastCode(phone))) {
				return fail(202, "验证码错误");
			}
			for (JsonElement e : table("users")) {
				JsonObject o = e.getAsJsonObject();
				if (o != u && (phone.equals(str(o, "cellPhone")) || phone.equals(str(o, "loginName")))) {
					return fail(203, "该手机号已被绑定");
				}
			}
			u.addProperty("cellPhone", phone);
			JsonObject obj = new JsonObject();
			obj.addProperty("cellPhone", phone);
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok("绑定成功", d);
		});
		ShopServer.register("buyOrder_submitCart", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject p = find("products", "pid", r.get("pid"));
			if (p == null) {
				return fail(404, "商品不存在");
			}
			JsonObject spec = spec(p, r.get("specsId"));
			if (spec == null && p.getAsJsonArray("specsArr").size() > 0) {
				return fail(204, "请选择规格");
			}
			int stock = stock(p, spec);
			if (r.getInt("num", 1) > stock) {
				return fail(201, "库存不足");
			}
			JsonObject a = address(u, null);
			JsonObject d = new JsonObject();
			d.addProperty("userName", a == null ? "" : str(a, "userName"));
			d.addProperty("phone", a == null ? "" : str(a, "cellPhone"));
			d.addProperty("userAddress", a == null ? "" : str(a, "address"));
			d.addProperty("shoptype", str(p, "shoptype"));
			d.addProperty("yajin", str(p, "yajin"));
			d.addProperty("price", spec == null ? str(p, "price") : str(spec, "price"));
			d.addProperty("inventory", stock);
			d.addProperty("specsName", spec == null ? "" : str(spec, "name"));
			return ok(d);
		});
		ShopServer.register("buyOrder_submit", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject p = find("products", "pid", r.get("pid"));
			if (p == null || num(p, "status") != 1) {
				return fail(404, "商品不存在");
			}
			JsonObject spec = spec(p, r.get("specsId"));
			if (spec == null && p.getAsJsonArray("specsArr").size() > 0) {
				return fail(204, "请选择规格");
			}
			int n = r.getInt("num", 0);
			int limit = (int) num(p, "buyNumOrder");
			if (n < 1) {
				return fail(206, "购买数量有误");
			}
			if (limit > 0 && n > limit) {
				return fail(202, "每单限购" + limit + "份");
			}
			if (n > stock(p, spec)) {
				return fail(201, "库存不足");
			}
			if (r.get("address", "").isEmpty()) {
				return fail(203, "请选择地址");
			}
			BigDecimal price = new BigDecimal(spec == null ? str(p, "price") : str(spec, "price"));
			boolean waived = "699".equals(str(u, "zhimapoint")) && !str(u, "realID").isEmpty();
			String yajin = "7".equals(str(p, "shoptype")) && !waived && !str(p, "yajin").isEmpty() ? str(p, "yajin") : "0";
			boolean mianpei = "true".equals(r.get("mianpeiflg"));
			BigDecimal total = price.add(new BigDecimal(yajin)).multiply(new BigDecimal(n)).add(new BigDecimal(mianpei ? 10 : 0));
			JsonObject o = new JsonObject();
			int oid = nextId("orders", "oid");
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			o.addProperty("oid", oid);
			o.addProperty("u", str(u, "u"));
			o.add("sid", p.get("sid"));
			o.add("pid", p.get("pid"));
			o.addProperty("specsId", spec == null ? 0 : spec.get("specsId").getAsInt());
			o.addProperty("specsName", spec == null ? "" : str(spec, "name"));
			o.add("title", p.get("title"));
			o.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
			o.addProperty("num", n);
			o.addProperty("yajin", yajin);
			o.addProperty("mianpei", mianpei);
			o.addProperty("totalPrice", round(total.doubleValue()));
			o.addProperty("status", 1);
			o.addProperty("orderNum", "BO" + date.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", oid));
			o.addProperty("createDate", date);
			o.addProperty("payType", "");
			o.addProperty("key", "PAY" + String.format("%04d", oid));
			o.addProperty("userName", r.get("name", ""));
			o.addProperty("cellPhone", r.get("phone", ""));
			o.addProperty("myOrderAddress", r.get("address"));
			o.addProperty("expressName", "");
			o.addProperty("expressNum", "");
			o.add("shoptype", p.get("shoptype"));
			o.add("ishot", p.get("ishot"));
			boolean rent = "7".equals(str(p, "shoptype"));
			o.addProperty("yajinflg", rent && !"0".equals(yajin) ? "1" : "0");
			o.addProperty("yajinover", "0");
			o.addProperty("yajinshenqingflg", "0");
			o.addProperty("yuqiflg", "0");
			o.addProperty("yuqifei", rent ? str(p, "yuqifei") : "0");
			o.addProperty("yuqiDay", "0");
			o.addProperty("sumyuqifei", "0");
			o.addProperty("yuqiTime", rent ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()
					+ 86400000L * Integer.parseInt("0" + str(p, "zuqi").replaceAll("\\D", "")))) : "");
			String refused = plan(o, u, r.getInt("type", 2), r.get("payType", "1"));
			if (refused != null) {
				return refused;
			}
			takeStock(p, spec, n);
			table("orders").add(o);
			return payReply(o, num(o, "third") > 0 ? null : settle(one(o)));
		});
		ShopServer.register("buyOrder_againPay", r -> {
			JsonObject u = user(r);
			JsonObject o = order(u, r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (num(o, "status") != 1) {
				return fail(207, "订单已支付或已关闭");
			}
			String refused = plan(o, u, r.getInt("type", 2), r.get("payType", "1"));
			return refused != null ? refused : payReply(o, num(o, "third") > 0 ? null : settle(one(o)));
		});
		ShopServer.register("buyOrder_pay", r -> {
			JsonObject u = user(r);
			List<JsonObject> group = byKey(r.get("key", ""));
			if (u != null && group.isEmpty() && PromotionApi.settle(r.get("key", ""), r.getInt("status", 0))) {
				return ok(r.getInt("status", 0) == 1 ? "支付成功" : "支付未完成", new JsonObject());
			}
			if (u == null || group.isEmpty() || !str(group.get(0), "u").equals(str(u, "u"))) {
				return fail(404, "订单不存在");
			}
			if (r.getInt("status", 0) != 1) {
				return ok("支付未完成", new JsonObject());
			}
			return settle(group);
		});
		ShopServer.register("buyOrder_submitShopCart", r -> {
			JsonObject u = find("users", "uid", r.get("uid"));
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonArray plist = new JsonArray();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonElement e : JsonParser.parseString(r.get("pitems", "[]")).getAsJsonArray()) {
				JsonObject it = e.getAsJsonObject();
				JsonObject p = find("products", "pid", str(it, "pid"));
				if (p == null) {
					return fail(404, "商品不存在");
				}
				JsonObject spec = spec(p, str(it, "sid"));
				String price = spec == null ? str(p, "price") : str(spec, "price");
				total = total.add(new BigDecimal(price).multiply(new BigDecimal(str(it, "num"))));
				JsonObject row = new JsonObject();
				row.addProperty("title", str(p, "title") + (spec == null ? "" : " " + str(spec, "name")));
				row.addProperty("num", str(it, "num"));
				row.addProperty("price", price);
				plist.add(row);
			}
			JsonObject a = address(u, null);
			JsonObject obj = new JsonObject();
			obj.addProperty("aid", a == null ? "" : str(a, "aid"));
			obj.addProperty("userName", a == null ? "" : str(a, "userName"));
			obj.addProperty("cellPhone", a == null ? "" : str(a, "cellPhone"));
			obj.addProperty("address", a == null ? "" : str(a, "address"));
			obj.addProperty("totalPrice", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
			obj.addProperty("mypoints", String.valueOf(num(u, "points")));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			d.add("plist", plist);
			return ok(d);
		});
		ShopServer.register("buyOrder_shopCartsubmit", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			JsonObject a = address(u, r.get("aid", ""));
			if (a == null) {
				return fail(203, "请选择地址");
			}
			JsonArray items = JsonParser.parseString(r.get("pitems", "[]")).getAsJsonArray();
			if (items.size() == 0) {
				return fail(206, "购物车为空");
			}
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			String key = "CART" + String.format("%04d", nextId("orders", "oid"));
			List<JsonObject> group = new ArrayList<JsonObject>();
			double sum = 0;
			for (JsonElement e : items) {
				JsonObject it = e.getAsJsonObject();
				JsonObject p = find("products", "pid", str(it, "pid"));
				int n = (int) num(it, "num");
				if (p == null || num(p, "status") != 1) {
					return fail(404, "商品不存在");
				}
				JsonObject spec = spec(p, str(it, "sid"));
				if (n < 1 || n > stock(p, spec)) {
					return fail(201, str(p, "title") + "库存不足");
				}
				BigDecimal price = new BigDecimal(spec == null ? str(p, "price") : str(spec, "price"));
				JsonObject o = new JsonObject();
				o.addProperty("oid", nextId("orders", "oid") + group.size());
				o.addProperty("u", str(u, "u"));
				o.add("sid", p.get("sid"));
				o.add("pid", p.get("pid"));
				o.addProperty("specsId", spec == null ? 0 : spec.get("specsId").getAsInt());
				o.addProperty("specsName", spec == null ? "" : str(spec, "name"));
				o.add("title", p.get("title"));
				o.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
				o.addProperty("num", n);
				o.addProperty("yajin", "0");
				o.addProperty("totalPrice", round(price.multiply(new BigDecimal(n)).doubleValue()));
				o.addProperty("status", 1);
				o.addProperty("orderNum", "BO" + date.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", (int) num(o, "oid")));
				o.addProperty("createDate", date);
				o.addProperty("payType", "");
				o.addProperty("key", key);
				o.addProperty("userName", str(a, "userName"));
				o.addProperty("cellPhone", str(a, "cellPhone"));
				o.addProperty("myOrderAddress", str(a, "address"));
				o.addProperty("expressName", "");
				o.addProperty("expressNum", "");
				o.add("shoptype", p.get("shoptype"));
				o.add("ishot", p.get("ishot"));
				for (String k : new String[] { "yajinflg", "yajinover", "yajinshenqingflg", "yuqiflg", "yuqifei", "yuqiDay", "sumyuqifei" }) {
					o.addProperty(k, "0");
				}
				o.addProperty("yuqiTime", "");
				o.addProperty("subKind", "points");
				sum += num(o, "totalPrice");
				group.add(o);
			}
			int type = r.getInt("type", 2);
			double points = type == 4 || type == 5 ? Math.min(num(u, "points"), round(sum)) : 0;
			if (type == 4 && points < round(sum)) {
				return fail(205, "积分不足");
			}
			for (JsonObject o : group) {
				double use = Math.min(points, num(o, "totalPrice"));
				points = round(points - use);
				o.addProperty("useSub", use);
				o.addProperty("useRecharge", 0.0);
				o.addProperty("third", round(num(o, "totalPrice") - use));
				o.addProperty("payType", num(o, "third") > 0 ? r.get("payType", "1") : "");
			}
			for (int i = 0; i < group.size(); i++) {
				JsonObject it = items.get(i).getAsJsonObject();
				JsonObject p = find("products", "pid", str(it, "pid"));
				takeStock(p, spec(p, str(it, "sid")), (int) num(it, "num"));
				table("orders").add(group.get(i));
			}
			if (type == 4) {
				settle(group);
			}
			return payReply(group);
		});
		ShopServer.register("buyOrder_list", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			int status = r.getInt("status", 0);
			JsonArray list = new JsonArray();
			for (JsonObject o : mine(u)) {
				if (status == 0 || num(o, "status") == status) {
					list.add(listRow(o));
				}
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("buyOrder_zuyonglist", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			int size = r.getInt("pageSize", PAGE_SIZE);
			JsonArray list = new JsonArray();
			for (JsonObject o : mine(u)) {
				if ("7".equals(str(o, "shoptype"))) {
					list.add(listRow(o));
				}
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), size));
			d.addProperty("pageSize", size);
			return ok(d);
		});
		ShopServer.register("buyOrder_view", r -> {
			JsonObject o = order(user(r), r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			JsonObject obj = new JsonObject();
			for (String k : new String[] { "title", "price", "specsName", "orderNum", "createDate", "payType", "userName", "cellPhone",
					"myOrderAddress", "expressName", "expressNum", "shoptype", "ishot", "yajinflg", "yajin", "yajinover",
					"yajinshenqingflg", "yuqiflg", "yuqifei", "yuqiDay", "sumyuqifei", "yuqiTime" }) {
				obj.addProperty(k, str(o, k));
			}
			obj.addProperty("oid", str(o, "oid"));
			obj.add("pid", o.get("pid"));
			obj.addProperty("num", str(o, "num"));
			obj.addProperty("status", (int) num(o, "status"));
			obj.addProperty("totalPrice", money(num(o, "totalPrice")));
			JsonObject p = find("products", "pid", str(o, "pid"));
			obj.addProperty("content", p == null ? "" : str(p, "content"));
			obj.addProperty("img", p == null ? "" : str(p, "img"));
			obj.addProperty("oldPrice", p == null ? "" : str(p, "oldPrice"));
			JsonObject s = find("sellers", "sid", str(o, "sid"));
			obj.addProperty("sname", s == null ? "" : str(s, "sname"));
			obj.addProperty("address", s == null ? "" : str(s, "address"));
			obj.addProperty("telePhone", s == null ? "" : str(s, "telePhone"));
			List<JsonObject> comms = DetailApi.comments("pid", str(o, "pid"));
			obj.addProperty("evalStar", String.valueOf(DetailApi.evalStar(comms)));
			obj.addProperty("commentNum", String.valueOf(comms.size()));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			d.add("codeList", ShopApi.codeList(o));
			return ok(d);
		});
		ShopServer.register("buyOrder_close", r -> {
			JsonObject o = order(user(r), r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (num(o, "status") != 1) {
				return fail(207, "订单已支付，不能取消");
			}
			o.addProperty("status", 6);
			giveBackStock(o);
			return ok("订单已取消", new JsonObject());
		});
		ShopServer.register("buyOrder_del", r -> {
			JsonObject o = order(user(r), r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			int status = (int) num(o, "status");
			if (status != 1 && status != 5 && status != 6) {
				return fail(207, "订单进行中，不能删除");
			}
			if (status == 1) {
				giveBackStock(o);
			}
			table("orders").remove(o);
			return ok("订单已删除", new JsonObject());
		});
		ShopServer.register("buyOrder_confirmPay", r -> {
			JsonObject o = order(user(r), r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (num(o, "status") != 3) {
				return fail(207, "订单尚未发货");
			}
			o.addProperty("status", 4);
			return ok("确认收货成功", new JsonObject());
		});
		ShopServer.register("buyOrder_yajinShenqing", r -> {
			JsonObject o = order(user(r), r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (!"1".equals(str(o, "yajinflg")) || !"0".equals(str(o, "yajinover"))) {
				return fail(208, "该订单没有可退押金");
			}
			if (!"0".equals(str(o, "yajinshenqingflg"))) {
				return fail(209, "押金退还已申请");
			}
			if (num(o, "status") != 4 && num(o, "status") != 5) {
				return fail(207, "确认收货后才能申请退还押金");
			}
			o.addProperty("yajinshenqingflg", "1");
			return ok("申请成功", new JsonObject());
		});
		ShopServer.register("buyOrder_comm", r -> {
			JsonObject u = user(r);
			JsonObject o = order(u, r.get("oid"));
			if (o == null) {
				return fail(404, "订单不存在");
			}
			int score = r.getInt("score", 0);
			if (score < 1 || score > 5 || r.get("content", "").trim().isEmpty()) {
				return fail(201, "请填写评价内容和评分");
			}
			if (num(o, "status") == 5) {
				return fail(209, "该订单已评价");
			}
			if (num(o, "status") != 4) {
				return fail(207, "确认收货后才能评价");
			}
			JsonObject c = new JsonObject();
			c.addProperty("cid", nextId("comments", "cid"));
			c.add("pid", o.get("pid"));
			c.add("sid", o.get("sid"));
			c.addProperty("u", str(u, "u"));
			c.addProperty("username", str(u, "userName"));
			c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			c.addProperty("score", String.valueOf(score));
			c.addProperty("content", r.get("content").trim());
			c.addProperty("img", 0);
			c.addProperty("oid", (int) num(o, "oid"));
			table("comments").add(c);
			o.addProperty("status", 5);
			return ok("评价成功", new JsonObject());
		});
	}

	/**
	 * Settles every unpaid order of a payment key: takes what each order planned from the user's
	 * balances (refused if they no longer cover it) and marks it paid. Also meant for other areas'
	 * callbacks that receive a buy-order key (e.g. storeOrder_pay for the cart). Returns the reply.
	 */
	static String settle(List<JsonObject> group) {
		JsonObject u = find("users", "u", str(group.get(0), "u"));
		double recharge = 0;
		double sub = 0;
		String kind = str(group.get(0), "subKind");
		for (JsonObject o : group) {
			if (num(o, "status") != 1) {
				return fail(207, "订单已支付或已关闭");
			}
			recharge += num(o, "useRecharge");
			sub += num(o, "useSub");
		}
		if (num(u, "rechargePoints") + 0.001 < recharge || num(u, kind) + 0.001 < sub) {
			return fail(205, "余额不足");
		}
		u.addProperty("rechargePoints", round(num(u, "rechargePoints") - recharge));
		u.addProperty(kind, round(num(u, kind) - sub));
		for (JsonObject o : group) {
			o.addProperty("status", 2);
		}
		return ok("支付成功", new JsonObject());
	}

	/** The orders sharing a payment key. */
	static List<JsonObject> byKey(String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("orders")) {
			if (key.equals(str(e.getAsJsonObject(), "key"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/**
	 * Works out how an order is paid for by the app's pay type: 5/6/7 use up to 20% of the total
	 * from commission (hot products) and 0/8/9 from points (others); 5/6/0/8 also the recharge
	 * balance; 4/6/8 must be paid in full from balances. Returns a refusal, or null.
	 */
	private static String plan(JsonObject o, JsonObject u, int type, String payType) {
		double total = num(o, "totalPrice");
		String kind = "1".equals(str(o, "ishot")) ? "commisionPoints" : "points";
		boolean useSub = type == 5 || type == 6 || type == 7 || type == 0 || type == 8 || type == 9;
		boolean useRecharge = type == 5 || type == 6 || type == 0 || type == 8;
		double sub = useSub ? Math.min(num(u, kind), round(total * 0.2)) : 0;
		double recharge = useRecharge ? Math.min(num(u, "rechargePoints"), round(total - sub)) : 0;
		double third = round(total - sub - recharge);
		if ((type == 4 || type == 6 || type == 8) && third > 0) {
			return fail(205, "余额不足");
		}
		o.addProperty("subKind", kind);
		o.addProperty("useSub", sub);
		o.addProperty("useRecharge", recharge);
		o.addProperty("third", third);
		o.addProperty("payType", third > 0 ? payType : "");
		return null;
	}

	private static List<JsonObject> one(JsonObject o) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		list.add(o);
		return list;
	}

	/** The pay reply, or the settlement's refusal. */
	private static String payReply(JsonObject o, String settled) {
		return settled == null || settled.contains("\"code\":200") ? payReply(one(o)) : settled;
	}

	/** {obj:{key}} and, when a third party is still to pay, the request for the chosen one. */
	private static String payReply(List<JsonObject> group) {
		JsonObject first = group.get(0);
		double third = 0;
		String type = "";
		for (JsonObject o : group) {
			third += num(o, "third");
			type = num(o, "third") > 0 ? str(o, "payType") : type;
		}
		JsonObject d = new JsonObject();
		JsonObject obj = new JsonObject();
		obj.addProperty("key", str(first, "key"));
		obj.addProperty("oid", str(first, "oid"));
		d.add("obj", obj);
		if (third > 0 && num(first, "status") == 1) {
			JsonObject req = new JsonObject();
			if ("5".equals(type)) {
				// The WeChat request is built from the order itself: prepayid is the order key
				// with a "wx" prefix and sign is empty, whereas a real WeChat Pay request carries
				// a prepay id issued by WeChat and a signature over its fields that WeChat checks.
				req.addProperty("appid", "wx0000000000000000");
				req.addProperty("partnerid", "1900000109");
				req.addProperty("prepayid", "wx" + str(first, "key"));
				req.addProperty("package", "Sign=WXPay");
				req.addProperty("noncestr", str(first, "orderNum"));
				req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				req.addProperty("sign", "");
				d.add("weChatObj", req);
			} else if ("2".equals(type)) {
				// tn is the order's payment key, whereas a real UnionPay transaction number is
				// issued by UnionPay's backend.
				req.addProperty("tn", str(first, "key"));
				d.add("unionpayObj", req);
			} else {
				// These Alipay parameters carry no sign or sign_type, unlike a real Alipay app
				// payment, whose order string must be signed.
				req.addProperty("partner", "2088000000000000");
				req.addProperty("seller_id", "pay@shop-api.example");
				req.addProperty("subject", str(first, "title"));
				req.addProperty("body", str(first, "title"));
				req.addProperty("total_fee", money(third));
				req.addProperty("notify_url", "http://app.shop-api.example/api/buyOrder_pay");
				req.addProperty("out_trade_no", str(first, "key"));
				d.add("alipayObj", req);
			}
		}
		return ok(d);
	}

	private static JsonObject listRow(JsonObject o) {
		JsonObject row = new JsonObject();
		row.add("oid", o.get("oid"));
		JsonObject p = find("products", "pid", str(o, "pid"));
		row.addProperty("img", p == null ? "" : str(p, "img"));
		row.addProperty("title", str(o, "title"));
		row.addProperty("totalPrice", money(num(o, "totalPrice")));
		row.addProperty("createDate", str(o, "createDate"));
		row.addProperty("orderNum", str(o, "orderNum"));
		row.addProperty("status", (int) num(o, "status"));
		row.addProperty("yajin", str(o, "yajin"));
		row.addProperty("yuqitime", str(o, "yuqiTime"));
		row.addProperty("yuqiflg", str(o, "yuqiflg"));
		row.addProperty("yajinover", str(o, "yajinover"));
		return row;
	}

	/** The user's orders, newest first. */
	private static List<JsonObject> mine(JsonObject u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("orders")) {
			if (str(e.getAsJsonObject(), "u").equals(str(u, "u"))) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((a, b) -> Double.compare(num(b, "oid"), num(a, "oid")));
		return list;
	}

	/** The order by oid if it belongs to the user, or null. */
	private static JsonObject order(JsonObject u, String oid) {
		JsonObject o = find("orders", "oid", oid);
		return u == null || o == null || !str(o, "u").equals(str(u, "u")) ? null : o;
	}

	/** The user's address by aid, or (aid null) the default one, else the first; null without the address table. */
	private static JsonObject address(JsonObject u, String aid) {
		if (!DB.containsKey("addresses")) {
			return null;
		}
		JsonObject first = null;
		for (JsonElement e : table("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (!str(a, "u").equals(str(u, "u"))) {
				continue;
			}
			if (aid != null ? aid.equals(str(a, "aid")) : "1".equals(str(a, "isDefault"))) {
				return a;
			}
			if (first == null) {
				first = a;
			}
		}
		return aid == null ? first : null;
	}

	private static JsonObject spec(JsonObject p, String specsId) {
		for (JsonElement e : p.getAsJsonArray("specsArr")) {
			if (str(e.getAsJsonObject(), "specsId").equals(specsId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int stock(JsonObject p, JsonObject spec) {
		int inv = (int) num(p, "inventory");
		return spec == null ? inv : Math.min(inv, (int) num(spec, "stock"));
	}

	private static void takeStock(JsonObject p, JsonObject spec, int n) {
		p.addProperty("inventory", (int) num(p, "inventory") - n);
		if (spec != null) {
			spec.addProperty("stock", String.valueOf((int) num(spec, "stock") - n));
		}
	}

	private static void giveBackStock(JsonObject o) {
		JsonObject p = find("products", "pid", str(o, "pid"));
		if (p != null) {
			takeStock(p, spec(p, str(o, "specsId")), -(int) num(o, "num"));
		}
	}



	private static double round(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
