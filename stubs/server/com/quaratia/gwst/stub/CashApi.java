/* Part of the stand-in server (see ShopServer): balances and their history, commission and income, recharge, payout accounts and withdrawals (points_list, user_checkoutList, user_rightsDetailList, user_commision*, user_income*, recharge_*, cash_*). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

final class CashApi {
	static final int PAGE_SIZE = 10;
	/** Balance kinds, as points_list's type 1-4 and cash_submit's type 1-3 name them. */
	private static final String[] BALANCES = { "", "rechargePoints", "commisionPoints", "points", "productPoints" };

	private CashApi() {
	}

	static void register() {
		ShopServer.register("points_list", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			JsonArray rows = rows("balanceLog", u, "type", r.get("type", "1"));
			JsonObject d = items(page(rows, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("rechargePoints", money(u, "rechargePoints"));
			d.addProperty("commisionPoints", money(u, "commisionPoints"));
			d.addProperty("userpoints", money(u, "points"));
			d.addProperty("productPoints", money(u, "productPoints"));
			d.addProperty("total", rows.size());
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("user_checkoutList", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			JsonObject d = items(page(rows("checkoutLog", u, null, null), r.getInt("pageIndex", 0), PAGE_SIZE));
			JsonObject obj = new JsonObject();
			obj.addProperty("withdrawCommTotal", money(u, "commisionPoints"));
			obj.addProperty("withdrawSaleTotal", "1".equals(str(u, "isSeller")) ? money(u, "productPoints") : "");
			d.add("obj", obj);
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("user_rightsDetailList", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			String type = r.get("type", "1");
			if ("2".equals(type) && !"1".equals(str(u, "isSeller"))) {
				return fail(300, "您还不是商家");
			}
			JsonObject d = items(page(rows("rightsLog", u, "kind", type), r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("recharge_submit", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			double money = r.getDouble("money", 0);
			String payType = r.get("payType", "1");
			if (money <= 0) {
				return fail(300, "充值金额不正确");
			}
			if (!payType.matches("[125]")) {
				return fail(300, "不支持的支付方式");
			}
			String key = UUID.randomUUID().toString().replace("-", "");
			JsonObject row = new JsonObject();
			row.addProperty("key", key);
			row.addProperty("u", str(u, "u"));
			row.addProperty("money", money);
			row.addProperty("payType", payType);
			row.addProperty("status", 0);
			row.addProperty("createDate", now());
			table("recharges").add(row);
			return ok(payObjects(key, String.format(Locale.US, "%.2f", money)));
		});
		ShopServer.register("recharge_pay", r -> {
			JsonObject u = user(r);
			JsonObject row = find("recharges", "key", r.get("key", "-"));
			if (u == null || row == null || !str(row, "u").equals(str(u, "u"))) {
				return fail(300, "充值单不存在");
			}
			if (row.get("status").getAsInt() != 0) {
				return fail(300, "该充值单已处理");
			}
			if (!"1".equals(r.get("status"))) {
				row.addProperty("status", 2);
				return ok("支付未完成", new JsonObject());
			}
			row.addProperty("status", 1);
			row.addProperty("payType", r.get("type", str(row, "payType")));
			double money = row.get("money").getAsDouble();
			change(u, 1, money, "8");
			return ok("充值成功", new JsonObject());
		});
		ShopServer.register("user_commision", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			double[] sum = new double[5];
			double total = 0;
			for (JsonElement e : rows("commisionLog", u, null, null)) {
				JsonObject o = e.getAsJsonObject();
				int status = o.get("status").getAsInt();
				sum[status] += o.get("income").getAsDouble();
				total += status == 2 ? 0 : o.get("income").getAsDouble();
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("totalCommision", fmt(total));
			obj.addProperty("availableCommision", String.valueOf(u.get("commisionPoints").getAsDouble()));
			obj.addProperty("payCommision", fmt(sum[0]));
			obj.addProperty("finishCommision", fmt(sum[1]));
			obj.addProperty("invalidCommision", fmt(sum[2]));
			obj.addProperty("unPayCommision", fmt(sum[3]));
			obj.addProperty("unAuditCommision", fmt(sum[4]));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok(d);
		});
		ShopServer.register("user_commisionList", r -> listOf(r, "commisionLog"));
		ShopServer.register("user_income", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			double total = 0;
			double today = 0;
			String day = now().substring(0, 10);
			for (JsonElement e : rows("incomeLog", u, null, null)) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("status").getAsInt() != 2) {
					total += o.get("income").getAsDouble();
					today += str(o, "createDate").startsWith(day) ? o.get("income").getAsDouble() : 0;
				}
			}
			double withdrawn = 0;
			for (JsonElement e : rows("withdrawals", u, "type", "2")) {
				withdrawn += e.getAsJsonObject().get("points").getAsDouble();
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("totalIncome", fmt(total));
			obj.addProperty("todyIncome", fmt(today));
			obj.addProperty("availableWithdraw", money(u, "rechargePoints"));
			obj.addProperty("totalWithdraw", fmt(withdrawn));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok(d);
		});
		ShopServer.register("user_incomeList", r -> listOf(r, "incomeLog"));
		ShopServer.register("cash_bankList", r -> ok(items(table("cashBanks"))));
		ShopServer.register("cash_bindList", r -> {
			JsonObject u = user(r);
			return u == null ? fail(300, "请先登录") : ok(items(rows("bindAccounts", u, null, null)));
		});
		ShopServer.register("cash_bindBank", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			JsonObject def = null;
			for (JsonElement e : rows("bindAccounts", u, "isDef", "1")) {
				def = e.getAsJsonObject();
			}
			JsonObject d = new JsonObject();
			d.addProperty("isDef", def == null ? "0" : "1");
			d.add("obj", def == null ? new JsonObject() : def);
			return ok(d);
		});
		ShopServer.register("cash_bindSubmit", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			String name = r.get("bindName", "").trim();
			String account = r.get("bindAccount", "").trim();
			if (name.isEmpty() || account.isEmpty()) {
				return fail(300, "请填写姓名和账号");
			}
			JsonArray mine = rows("bindAccounts", u, null, null);
			for (JsonElement e : mine) {
				if (account.equals(str(e.getAsJsonObject(), "bindAccount"))) {
					return fail(300, "该账号已绑定");
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("bindId", String.valueOf(nextId("bindAccounts", "bindId")));
			row.addProperty("u", str(u, "u"));
			row.addProperty("bankName", r.get("bankName", "支付宝"));
			row.addProperty("bindName", name);
			row.addProperty("bindAccount", account);
			row.addProperty("bankSubbranchName", r.get("bankSubbranchName", ""));
			row.addProperty("adress", r.get("adress", ""));
			row.addProperty("isDef", mine.size() == 0 ? "1" : "0");
			table("bindAccounts").add(row);
			return ok("添加成功", new JsonObject());
		});
		ShopServer.register("cash_bindDel", r -> {
			JsonObject u = user(r);
			JsonObject row = find("bindAccounts", "bindId", r.get("bindId", "-"));
			if (u == null || row == null || !str(row, "u").equals(str(u, "u"))) {
				return fail(300, "账号不存在");
			}
			table("bindAccounts").remove(row);
			JsonArray rest = rows("bindAccounts", u, null, null);
			if ("1".equals(str(row, "isDef")) && rest.size() > 0) {
				rest.get(0).getAsJsonObject().addProperty("isDef", "1");
			}
			return ok("删除成功", new JsonObject());
		});
		ShopServer.register("cash_submit", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			int type = r.getInt("type", 0);
			if (type < 1 || type > 3) {
				return fail(300, "提现类型不正确");
			}
			if ("0".equals(str(u, "isCash"))) {
				return fail(300, "暂不能提现");
			}
			String phone = r.get("loginName", "");
			if (!phone.equals(str(u, "loginName"))) {
				return fail(300, "手机号与账号不符");
			}
			String code = UserApi.lastCode(phone);
			if (code == null || !code.equals(r.get("inpcode", "").trim())) {
				return fail(300, "验证码错误");
			}
			JsonObject bind = find("bindAccounts", "bindId", r.get("bindId", "-"));
			if (bind == null || !str(bind, "u").equals(str(u, "u"))) {
				return fail(300, "请选择提现账号");
			}
			double points = r.getDouble("cashPoints", 0);
			int kind = type == 1 ? 2 : type == 2 ? 1 : 4;
			if (points <= 0) {
				return fail(300, "提现金额不正确");
			}
			if (points > u.get(BALANCES[kind]).getAsDouble() + 1e-9) {
				return fail(300, "余额不足");
			}
			object("smsCodes").remove(phone);
			change(u, kind, -points, type == 1 ? "4" : type == 2 ? "3" : "11");
			JsonObject row = new JsonObject();
			row.addProperty("cashId", nextId("withdrawals", "cashId"));
			row.addProperty("u", str(u, "u"));
			row.addProperty("type", String.valueOf(type));
			row.addProperty("points", points);
			String scale = str(u, "pointsScale").isEmpty() ? str(object("pointsRule"), "pointsScale") : str(u, "pointsScale");
			double cost = str(u, "cashCost").isEmpty() ? 0 : Double.parseDouble(str(u, "cashCost"));
			row.addProperty("money", fmt(points * (scale.isEmpty() ? 1 : Double.parseDouble(scale)) * (1 - cost)));
			row.addProperty("bindId", str(bind, "bindId"));
			row.addProperty("status", "审核中");
			row.addProperty("createDate", now());
			prepend("withdrawals", row);
			return ok("提现申请已提交", new JsonObject());
		});
		ShopServer.register("cash_list", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(300, "请先登录");
			}
			JsonObject d = items(page(rows("withdrawals", u, "type", r.get("type", "2")), r.getInt("pageIndex", 0), PAGE_SIZE));
			JsonObject tips = object("cashTips");
			d.add("tips1", tips.get("tips1"));
			d.add("tips2", tips.get("tips2"));
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
	}

	/** A paged list of the user's rows of a table, newest first. */
	private static String listOf(Request r, String table) {
		JsonObject u = user(r);
		if (u == null) {
			return fail(300, "请先登录");
		}
		JsonObject d = items(page(rows(table, u, null, null), r.getInt("pageIndex", 0), PAGE_SIZE));
		d.addProperty("pageSize", PAGE_SIZE);
		return ok(d);
	}

	/** The user's rows of a table, optionally those whose key has the given value. */
	private static JsonArray rows(String table, JsonObject u, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "u").equals(str(u, "u")) && (key == null || value.equals(str(o, key)))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Adds the amount to one of the user's balances and writes it into that balance's history. */
	private static void change(JsonObject u, int kind, double amount, String cashType) {
		u.addProperty(BALANCES[kind], Math.round((u.get(BALANCES[kind]).getAsDouble() + amount) * 100) / 100.0);
		JsonObject log = new JsonObject();
		log.addProperty("u", str(u, "u"));
		log.addProperty("type", String.valueOf(kind));
		log.addProperty("points", (amount > 0 ? "+" : "") + fmt(amount));
		log.addProperty("cashType", cashType);
		log.addProperty("createTime", now());
		prepend("balanceLog", log);
	}

	private static void prepend(String table, JsonObject row) {
		JsonArray out = new JsonArray();
		out.add(row);
		out.addAll(table(table));
		DB.put(table, out);
	}

	/**
	 * In this stub every payment field is made locally. WeChat Pay issues prepayid from its
	 * unified-order call and needs sign computed over the request fields, but here prepayid is
	 * "wx" plus the key, and noncestr and sign are the first and last 16 characters of the
	 * 32-character key. UnionPay issues tn from its own backend, but here tn is the key itself,
	 * and rsa_private is left empty.
	 */
	private static JsonObject payObjects(String key, String fee) {
		JsonObject d = new JsonObject();
		JsonObject obj = new JsonObject();
		obj.addProperty("key", key);
		d.add("obj", obj);
		JsonObject ali = new JsonObject();
		ali.addProperty("partner", "2088000000000000");
		ali.addProperty("seller_id", "pay@shop-api.example");
		ali.addProperty("subject", "余额充值");
		ali.addProperty("body", "余额充值" + fee + "元");
		ali.addProperty("total_fee", fee);
		ali.addProperty("notify_url", "http://app.shop-api.example/api/recharge_notify");
		ali.addProperty("out_trade_no", key);
		ali.addProperty("rsa_private", "");
		d.add("alipayObj", ali);
		JsonObject wx = new JsonObject();
		wx.addProperty("appid", "wx0000000000000000");
		wx.addProperty("partnerid", "1000000000");
		wx.addProperty("prepayid", "wx" + key);
		wx.addProperty("package", "Sign=WXPay");
		wx.addProperty("noncestr", key.substring(0, 16));
		wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.addProperty("sign", key.substring(16));
		d.add("weChatObj", wx);
		JsonObject up = new JsonObject();
		up.addProperty("tn", key);
		d.add("unionpayObj", up);
		return d;
	}

	private static String money(JsonObject u, String key) {
		return fmt(u.has(key) ? u.get(key).getAsDouble() : 0);
	}

	private static String fmt(double v) {
		return String.format(Locale.US, "%.2f", v);
	}


	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
