/* Part of the stand-in server (see ShopServer): the methods shop_*, downOrder_* (the merchant side, offline orders), baseData_upload, baseData_param, user_getUserName, buyOrder_confirmGoods, buyOrder_sellerDel and the seller's promotion_* (list, deletePromotion, editPromotion, savePromotion). The store works on the shared tables: its products are core.json's "products", its orders the buyers' "orders" (data/buy.json) of products of its sid, its promotions data/promotion.json's "promotions". Group-buy codes belong to paid orders of shoptype "1", one per item ("8" + oid in 5 digits + item in 2); "usedCodes" records the activated ones. */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ShopApi {
	static final int PAGE_SIZE = 10;

	private ShopApi() {
	}

	static void register() {
		registerStore();
		registerProducts();
		registerOrders();
		registerPromotions();
		registerOffline();
	}

	private static void registerStore() {
		ShopServer.register("baseData_upload", r -> {
			byte[] img = r.files.get("head");
			if (img == null || img.length == 0) {
				return fail(400, "请选择图片");
			}
			JsonObject d = new JsonObject();
			d.addProperty("url", store(img));
			return ok("上传成功", d);
		});
		ShopServer.register("upload/img", r -> {
			JsonElement img = object("shopUploads").get(r.get("name", ""));
			return img == null ? fail(404, "图片不存在") : new Raw("image/jpeg", Base64.getDecoder().decode(img.getAsString()));
		});
		ShopServer.register("baseData_param", r -> ok(object("shopParams")));
		ShopServer.register("shop_settled", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			if (u == null) {
				return fail(401, "请先登录");
			}
			if ("1".equals(str(u, "isSeller"))) {
				return fail(201, "您已是商家，无需重复入驻");
			}
			JsonObject a = find("sellerApplications", "uid", str(u, "uid"));
			return ok(a == null ? new JsonObject() : a);
		});
		ShopServer.register("shop_saveAuth", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			if (u == null) {
				return fail(201, "用户不存在");
			}
			if ("1".equals(str(u, "isSeller"))) {
				return fail(202, "该用户已是商家");
			}
			for (String k : new String[] { "userName", "phone", "adress", "tid", "idNo", "idFrontImg", "idBackImg", "provinceId", "cityId", "areaId" }) {
				if (r.get(k, "").trim().isEmpty()) {
					return fail(203, "请完善入驻资料");
				}
			}
			if (!r.get("idNo").trim().matches("\\d{17}[\\dXx]")) {
				return fail(204, "身份证号格式不正确");
			}
			JsonObject type = find("typeTwo", "tid", r.get("tid"));
			JsonObject p = find("regions", "cid", r.get("provinceId")), c = find("regions", "cid", r.get("cityId")), area = find("regions", "cid", r.get("areaId"));
			if (type == null || p == null || c == null || area == null || !str(area, "parent").equals(str(c, "cid")) || !str(c, "parent").equals(str(p, "cid"))) {
				return fail(205, "店铺类型或所在地区不正确");
			}
			JsonObject a = find("sellerApplications", "uid", str(u, "uid"));
			if (a == null) {
				a = new JsonObject();
				a.addProperty("uid", str(u, "uid"));
				table("sellerApplications").add(a);
			}
			for (String k : new String[] { "userName", "phone", "adress", "companyName", "companyAdress", "provinceId", "cityId", "areaId", "tid", "idNo",
					"idFrontImg", "idBackImg", "licenceImg", "warrantImg", "longAlt" }) {
				a.addProperty(k, r.get(k, "").trim());
			}
			a.addProperty("provinceName", str(p, "title"));
			a.addProperty("cityName", str(c, "title"));
			a.addProperty("areaName", str(area, "title"));
			a.addProperty("tname", str(type, "title"));
			a.addProperty("status", 0);
			a.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
			return ok("提交成功，请等待审核", new JsonObject());
		});
		ShopServer.register("shop_me", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			int[] counts = new int[7];
			for (JsonObject o : orders(s, 0)) {
				counts[(int) num(o, "status")]++;
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("title", str(s, "sname"));
			obj.addProperty("logo", str(s, "logo"));
			obj.addProperty("notPayNum", String.valueOf(counts[1]));
			obj.addProperty("notConsumeNum", String.valueOf(counts[2]));
			obj.addProperty("completeNum", String.valueOf(counts[4] + counts[5]));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok(d);
		});
		ShopServer.register("shop_editShop", r -> {
			JsonObject u = user(r);
			JsonObject s = seller(u);
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			JsonObject type = find("typeTwo", "tid", str(s, "tid"));
			JsonObject obj = new JsonObject();
			obj.addProperty("title", str(s, "sname"));
			obj.addProperty("logo", str(s, "logo"));
			obj.addProperty("auditType", str(s, "auditType").isEmpty() ? 1 : (int) num(s, "auditType"));
			obj.addProperty("sjcode", String.format("SJ%06d", (int) num(s, "sid")));
			obj.addProperty("userName", or(s, "userName", str(u, "userName")));
			obj.addProperty("phone", str(s, "telePhone"));
			obj.addProperty("email", or(s, "email", str(u, "email")));
			obj.addProperty("address", str(s, "address"));
			obj.addProperty("average", str(s, "average"));
			obj.addProperty("keywords", str(s, "keywords"));
			obj.addProperty("remarks", str(s, "remarks"));
			obj.addProperty("startTime", or(s, "startTime", "09:00"));
			obj.addProperty("endTime", or(s, "endTime", "22:00"));
			obj.addProperty("type", type == null ? "" : str(type, "title"));
			obj.addProperty("typeEdit", or(s, "typeEdit", "1"));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok(d);
		});
		ShopServer.register("shop_head", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			byte[] img = r.files.get("head");
			if (u == null || !str(u, "loginName").equals(r.get("loginName")) || seller(u) == null) {
				return fail(401, "请先登录");
			}
			if (img == null || img.length == 0) {
				return fail(400, "请选择图片");
			}
			JsonObject d = new JsonObject();
			d.addProperty("logo", store(img));
			return ok("上传成功", d);
		});
		ShopServer.register("shop_saveShop", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			for (String k : new String[] { "title", "userName", "phone", "email", "address", "average", "logo" }) {
				if (r.get(k, "").trim().isEmpty()) {
					return fail(202, "请完善店铺资料");
				}
			}
			if (!r.get("email").trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				return fail(203, "邮箱格式不正确");
			}
			if (!r.get("average").trim().matches("\\d+(\\.\\d+)?")) {
				return fail(204, "人均消费须为数字");
			}
			String start = r.get("startTime", "09:00"), end = r.get("endTime", "22:00");
			if (!start.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d") || start.compareTo(end) >= 0) {
				return fail(205, "营业时间不正确");
			}
			String tid = r.get("tid", "");
			if (!tid.isEmpty() && !tid.equals(str(s, "tid"))) {
				JsonObject type = find("typeTwo", "tid", tid);
				if (type == null || !"1".equals(or(s, "typeEdit", "1"))) {
					return fail(206, "店铺类型不能修改");
				}
				s.addProperty("tid", Integer.parseInt(tid));
				s.add("parentTid", type.get("parent"));
			}
			String[][] keys = { { "title", "sname" }, { "userName", "userName" }, { "phone", "telePhone" }, { "email", "email" }, { "address", "address" },
					{ "average", "average" }, { "logo", "logo" }, { "keywords", "keywords" }, { "remarks", "remarks" } };
			for (String[] k : keys) {
				s.addProperty(k[1], r.get(k[0], "").trim());
			}
			s.addProperty("startTime", start);
			s.addProperty("endTime", end);
			return ok("保存成功", new JsonObject());
		});
		ShopServer.register("shop_queryOrderDic", r -> ok(items(dic("orderDic", r))));
		ShopServer.register("shop_queryOptionDic", r -> ok(items(dic("optionDic", r))));
	}

	private static void registerProducts() {
		ShopServer.register("shop_productList", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			String cate = r.get("cateId", "0"), title = r.get("title", ""), status = r.get("status", "");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : products(s)) {
				String tid = tid(p, s);
				JsonObject type = find("typeTwo", "tid", tid);
				boolean inCate = cate.equals("0") || cate.equals(tid) || (type != null && cate.equals(str(type, "parent")));
				if (inCate && str(p, "title").contains(title) && (status.isEmpty() || status.equals(str(p, "status")))) {
					list.add(p);
				}
			}
			String by = r.get("orderby", "");
			if (by.equals("sales")) {
				list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "salesNum")).reversed());
			} else if (by.equals("priceAsc")) {
				list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "price")));
			} else if (by.equals("priceDesc")) {
				list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "price")).reversed());
			} else if (by.equals("new")) {
				list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "pid")).reversed());
			}
			JsonArray rows = new JsonArray();
			for (JsonObject p : list) {
				JsonObject o = new JsonObject();
				o.addProperty("productId", str(p, "pid"));
				o.addProperty("title", str(p, "title"));
				o.addProperty("imgUrl", str(p, "img"));
				o.addProperty("price", str(p, "price"));
				o.addProperty("saleCount", str(p, "salesNum"));
				o.addProperty("status", (int) num(p, "status"));
				rows.add(o);
			}
			JsonObject d = items(page(rows, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("total", rows.size());
			return ok(d);
		});
		ShopServer.register("shop_deleteProduct", r -> {
			JsonObject s = seller(user(r));
			List<JsonObject> ps = mine(s, r.get("productIds", ""));
			if (ps == null) {
				return fail(201, "商品不存在");
			}
			for (JsonObject p : ps) {
				for (JsonObject o : orders(s, 0)) {
					if (str(o, "pid").equals(str(p, "pid")) && (num(o, "status") == 2 || num(o, "status") == 3)) {
						return fail(202, "商品“" + str(p, "title") + "”有未完成的订单，不能删除");
					}
				}
			}
			for (JsonObject p : ps) {
				table("products").remove(p);
			}
			return ok("删除成功", new JsonObject());
		});
		ShopServer.register("shop_putaway", r -> {
			List<JsonObject> ps = mine(seller(user(r)), r.get("productIds", ""));
			int status = r.getInt("status", -1);
			if (ps == null) {
				return fail(201, "商品不存在");
			}
			if (status != 0 && status != 1) {
				return fail(203, "状态不正确");
			}
			for (JsonObject p : ps) {
				p.addProperty("status", status);
			}
			return ok(status == 1 ? "上架成功" : "下架成功", new JsonObject());
		});
		ShopServer.register("shop_editProduct", r -> {
			JsonObject s = seller(user(r));
			JsonObject p = find("products", "pid", r.get("productId", ""));
			if (s == null || p == null || !str(p, "sid").equals(str(s, "sid"))) {
				return fail(201, "商品不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("productId", (int) num(p, "pid"));
			for (String k : new String[] { "title", "price", "yajin", "zuqi", "yuqifei", "scale", "userfulTime", "buyNumOrder", "buyNumPerson" }) {
				d.addProperty(k, str(p, k));
			}
			String tid = tid(p, s);
			JsonObject type = find("typeTwo", "tid", tid);
			d.addProperty("tid", Integer.parseInt(tid));
			d.addProperty("typeName", type == null ? "" : str(type, "title"));
			d.addProperty("desc", str(p, "content"));
			d.addProperty("imgs", join(p.getAsJsonArray("imgs"), null).isEmpty() ? str(p, "img") : join(p.getAsJsonArray("imgs"), null));
			d.addProperty("imgs2", p.has("imgs2") ? join(p.getAsJsonArray("imgs2"), null) : "");
			d.addProperty("specsIds", join(p.getAsJsonArray("specsArr"), "specsId"));
			d.addProperty("names", join(p.getAsJsonArray("specsArr"), "name"));
			d.addProperty("stocks", p.getAsJsonArray("specsArr").size() == 0 ? str(p, "inventory") : join(p.getAsJsonArray("specsArr"), "stock"));
			return ok(d);
		});
		ShopServer.register("shop_saveProduct", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			JsonObject p = null;
			if (r.get("productId") != null) {
				p = find("products", "pid", r.get("productId"));
				if (p == null || !str(p, "sid").equals(str(s, "sid"))) {
					return fail(201, "商品不存在");
				}
			}
			List<String> imgs = list(r.get("imgs", "")), names = list(r.get("names", "")), stocks = list(r.get("stocks", "")), ids = list(r.get("specsIds", ""));
			String title = r.get("title", "").trim(), price = r.get("price", "").trim();
			JsonObject type = find("typeTwo", "tid", r.get("currentTid", ""));
			if (imgs.isEmpty() || title.isEmpty()) {
				return fail(202, "请填写商品名称和图片");
			}
			if (!price.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(price) <= 0) {
				return fail(203, "价格不正确");
			}
			if (type == null) {
				return fail(204, "商品分类不存在");
			}
			if (stocks.isEmpty() || stocks.size() != Math.max(names.size(), 1) || !String.join("", stocks).matches("\\d+")) {
				return fail(205, "规格与库存数量不一致");
			}
			if (p == null) {
				p = new JsonObject();
				p.addProperty("pid", nextId("products", "pid"));
				p.add("sid", s.get("sid"));
				for (String k : new String[] { "oldPrice", "link", "imgLink", "buyNumOrderStr", "buyNumPersonStr", "brand", "spec", "shelfLife" }) {
					p.addProperty(k, "");
				}
				p.addProperty("salesNum", "0");
				p.addProperty("ishot", "0");
				p.addProperty("hotcp", 0);
				p.addProperty("status", 1);
				p.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
				table("products").add(p);
			}
			String money = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
			p.addProperty("title", title);
			p.addProperty("img", imgs.get(0));
			p.add("imgs", GSON.toJsonTree(imgs));
			p.add("imgs2", GSON.toJsonTree(list(r.get("imgs2", ""))));
			p.addProperty("price", money);
			if (num(p, "oldPrice") < Double.parseDouble(money)) {
				p.addProperty("oldPrice", money);
			}
			p.addProperty("content", r.get("desc", "").trim());
			p.addProperty("tid", type.get("tid").getAsInt());
			for (String k : new String[] { "scale", "userfulTime", "buyNumOrder", "buyNumPerson", "zuqi", "yuqifei" }) {
				p.addProperty(k, r.get(k, "").trim());
			}
			p.addProperty("yajin", r.get("yajin", "0").trim());
			p.addProperty("shoptype", num(p, "yajin") > 0 ? "7" : or(p, "shoptype", "1").equals("7") ? "1" : or(p, "shoptype", "1"));
			p.addProperty("buyNumOrderStr", num(p, "buyNumOrder") > 0 ? "每单限购" + str(p, "buyNumOrder") + "份" : "");
			JsonArray specs = new JsonArray();
			int inventory = 0, next = nextSpecId();
			for (int i = 0; i < names.size(); i++) {
				JsonObject sp = new JsonObject();
				sp.addProperty("specsId", i < ids.size() && ids.get(i).matches("\\d+") ? Integer.parseInt(ids.get(i)) : next++);
				sp.addProperty("name", names.get(i));
				sp.addProperty("price", money);
				sp.addProperty("stock", stocks.get(i));
				specs.add(sp);
			}
			for (String st : stocks) {
				inventory += Integer.parseInt(st);
			}
			p.add("specsArr", specs);
			p.addProperty("inventory", inventory);
			return ok("保存成功", new JsonObject());
		});
	}

	private static void registerOrders() {
		ShopServer.register("shop_orderList", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			String no = r.get("orderNum", ""), from = r.get("startDate", ""), to = r.get("endDate", "");
			JsonArray list = new JsonArray();
			for (JsonObject o : orders(s, r.getInt("status", 0))) {
				String day = str(o, "createDate").length() >= 10 ? str(o, "createDate").substring(0, 10) : "";
				if (!str(o, "orderNum").contains(no) || (!from.isEmpty() && day.compareTo(day(from)) < 0) || (!to.isEmpty() && day.compareTo(day(to)) > 0)) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("oid", (int) num(o, "oid"));
				for (String k : new String[] { "orderNum", "title", "userName", "num", "createDate" }) {
					row.addProperty(k, str(o, k));
				}
				row.addProperty("status", (int) num(o, "status"));
				list.add(row);
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("pageSize", PAGE_SIZE);
			return ok(d);
		});
		ShopServer.register("shop_orderView", r -> {
			JsonObject o = order(r);
			if (o == null) {
				return fail(404, "订单不存在");
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("pid", (int) num(o, "pid"));
			for (String k : new String[] { "orderNum", "title", "userName", "createDate", "cellPhone", "specsName" }) {
				obj.addProperty(k, str(o, k));
			}
			obj.addProperty("status", str(o, "status").replaceAll("\\.0$", ""));
			obj.addProperty("totalPrice", new BigDecimal(num(o, "totalPrice")).setScale(2, RoundingMode.HALF_UP).toPlainString());
			obj.addProperty("num", (int) num(o, "num"));
			obj.addProperty("type", num(o, "third") > 0 ? "2" : "1");
			obj.addProperty("payDate", num(o, "status") == 1 || num(o, "status") == 6 ? "" : or(o, "payDate", str(o, "createDate")));
			obj.addProperty("address", str(o, "myOrderAddress"));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			d.add("codeList", codeList(o));
			return ok(d);
		});
		ShopServer.register("buyOrder_confirmGoods", r -> {
			JsonObject o = order(r);
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (num(o, "status") != 2) {
				return fail(207, "订单不是待发货状态");
			}
			if (r.get("expressName", "").trim().isEmpty() || r.get("expressNum", "").trim().isEmpty()) {
				return fail(201, "请填写物流名称和单号");
			}
			o.addProperty("expressName", r.get("expressName").trim());
			o.addProperty("expressNum", r.get("expressNum").trim());
			o.addProperty("status", 3);
			return ok("发货成功", new JsonObject());
		});
		ShopServer.register("buyOrder_sellerDel", r -> {
			JsonObject o = order(r);
			if (o == null) {
				return fail(404, "订单不存在");
			}
			if (num(o, "status") == 1) {
				o.addProperty("status", 6);
				JsonObject p = find("products", "pid", str(o, "pid"));
				if (p != null) {
					p.addProperty("inventory", (int) num(p, "inventory") + (int) num(o, "num"));
					for (JsonElement e : p.getAsJsonArray("specsArr")) {
						if (str(e.getAsJsonObject(), "specsId").equals(str(o, "specsId"))) {
							e.getAsJsonObject().addProperty("stock", String.valueOf((int) num(e.getAsJsonObject(), "stock") + (int) num(o, "num")));
						}
					}
				}
				return ok("订单已取消", new JsonObject());
			}
			if (num(o, "status") == 5) {
				o.addProperty("sellerDel", "1");
				return ok("订单已删除", new JsonObject());
			}
			return fail(207, "订单进行中，不能取消");
		});
		ShopServer.register("shop_consumerQuery", r -> {
			JsonObject s = seller(user(r));
			JsonObject o = s == null ? null : codeOrder(s, r.get("disCode", "").trim());
			if (o == null) {
				return fail(201, "消费码不存在");
			}
			JsonArray codes = codeList(o);
			String used = "";
			for (JsonElement e : table("usedCodes")) {
				if (str(e.getAsJsonObject(), "oid").equals(str(o, "oid")) && str(e.getAsJsonObject(), "useDate").compareTo(used) > 0) {
					used = str(e.getAsJsonObject(), "useDate");
				}
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("orderNum", str(o, "orderNum"));
			obj.addProperty("userName", str(o, "userName"));
			obj.addProperty("payDate", or(o, "payDate", str(o, "createDate")));
			obj.addProperty("useDate", used.isEmpty() ? "未消费" : used);
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			d.add("items", codes);
			return ok(d);
		});
		ShopServer.register("shop_activate", r -> {
			JsonObject s = seller(user(r));
			List<String> codes = list(r.get("disCodes", ""));
			if (s == null || codes.isEmpty()) {
				return fail(201, "消费码不存在");
			}
			for (String c : codes) {
				JsonObject o = codeOrder(s, c);
				if (o == null) {
					return fail(201, "消费码" + c + "不存在");
				}
				if (used(o, c)) {
					return fail(202, "消费码" + c + "已使用");
				}
			}
			for (String c : codes) {
				JsonObject o = codeOrder(s, c);
				JsonObject usedCode = new JsonObject();
				usedCode.addProperty("disCode", c);
				usedCode.addProperty("oid", (int) num(o, "oid"));
				usedCode.addProperty("useDate", now("yyyy-MM-dd HH:mm"));
				table("usedCodes").add(usedCode);
				boolean all = true;
				for (JsonElement e : codeList(o)) {
					all &= e.getAsJsonObject().get("status").getAsInt() == 2;
				}
				if (all && num(o, "status") == 2) {
					o.addProperty("status", 4);
				}
			}
			return ok("激活成功", new JsonObject());
		});
	}

	private static void registerPromotions() {
		ShopServer.register("promotion_list", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			List<JsonObject> mine = promotions(s);
			mine.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "promotionId")).reversed());
			JsonArray list = new JsonArray();
			for (JsonObject p : mine) {
				JsonObject o = new JsonObject();
				o.addProperty("promotionId", str(p, "promotionId"));
				o.addProperty("title", str(p, "title"));
				o.addProperty("time", str(p, "startTime") + "-" + str(p, "endTime"));
				o.addProperty("date", str(p, "validStart") + "至" + str(p, "validEnd"));
				list.add(o);
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("total", list.size());
			return ok(d);
		});
		ShopServer.register("promotion_deletePromotion", r -> {
			JsonObject s = seller(user(r));
			List<JsonObject> del = new ArrayList<JsonObject>();
			for (String id : list(r.get("promotionIds", ""))) {
				JsonObject p = find("promotions", "promotionId", id);
				if (s == null || p == null || !str(p, "sid").equals(str(s, "sid"))) {
					return fail(201, "优惠不存在");
				}
				del.add(p);
			}
			if (del.isEmpty()) {
				return fail(201, "优惠不存在");
			}
			for (JsonObject p : del) {
				table("promotions").remove(p);
			}
			return ok("删除成功", new JsonObject());
		});
		ShopServer.register("promotion_editPromotion", r -> {
			JsonObject s = seller(user(r));
			JsonObject p = find("promotions", "promotionId", r.get("promotionId", ""));
			if (s == null || p == null || !str(p, "sid").equals(str(s, "sid"))) {
				return fail(201, "优惠不存在");
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("type", str(p, "type"));
			obj.addProperty("discountPercent", str(p, "percent"));
			obj.addProperty("fullPrice", str(p, "enterMin"));
			obj.addProperty("minusPrice", str(p, "minusPrice"));
			obj.addProperty("startDate", str(p, "validStart"));
			obj.addProperty("endDate", str(p, "validEnd"));
			obj.addProperty("isAllDay", (int) num(p, "isAllDay"));
			obj.addProperty("startTime", str(p, "startTime"));
			obj.addProperty("endTime", str(p, "endTime"));
			JsonObject d = new JsonObject();
			d.add("obj", obj);
			return ok(d);
		});
		ShopServer.register("promotion_savePromotion", r -> {
			JsonObject s = seller(user(r));
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			JsonObject p = null;
			if (!r.get("promotionId", "").isEmpty()) {
				p = find("promotions", "promotionId", r.get("promotionId"));
				if (p == null || !str(p, "sid").equals(str(s, "sid"))) {
					return fail(201, "优惠不存在");
				}
			}
			int type = r.getInt("type", 0);
			double percent = r.getDouble("discountPercent", 0), full = r.getDouble("fullPrice", 0), minus = r.getDouble("minusPrice", 0);
			String title;
			if (type == 1) {
				if (percent < 1 || percent >= 10) {
					return fail(202, "折扣范围1~10之间");
				}
				title = "全单" + plain(percent) + "折";
			} else if (type == 2) {
				if (full <= 0 || minus <= 0 || minus >= full) {
					return fail(203, "减免金额须大于0且小于满额");
				}
				title = "满" + plain(full) + "减" + plain(minus);
			} else {
				return fail(204, "请选择规则类型");
			}
			boolean allDay = "0".equals(r.get("isAllDay", "1"));
			String start = allDay ? "00:00" : r.get("startTime", ""), end = allDay ? "24:00" : r.get("endTime", "");
			String from = day(r.get("startDate", "")), to = day(r.get("endDate", ""));
			if (!start.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d") || start.compareTo(end) >= 0) {
				return fail(205, "使用时间不正确");
			}
			if (from.isEmpty() || to.isEmpty() || from.compareTo(to) > 0) {
				return fail(206, "有效日期不正确");
			}
			double commision = r.getDouble("commisionPercent", num(object("shopParams"), "minPercent"));
			if (commision < num(object("shopParams"), "minPercent")) {
				return fail(207, "佣金比例不能低于" + plain(num(object("shopParams"), "minPercent")) + "%");
			}
			if (p == null) {
				p = new JsonObject();
				p.addProperty("promotionId", nextId("promotions", "promotionId"));
				p.addProperty("sid", (int) num(s, "sid"));
				p.addProperty("buyNum", 0);
				table("promotions").add(p);
			}
			p.addProperty("title", title);
			p.addProperty("type", type);
			p.addProperty("percent", type == 1 ? plain(percent) : "");
			p.addProperty("minusPrice", type == 2 ? plain(minus) : "");
			p.addProperty("enterMin", type == 2 ? plain(full) : "");
			p.addProperty("commisionPercent", plain(commision));
			p.addProperty("useDate", "每天 " + start + "-" + end);
			p.addProperty("isAllDay", allDay ? 0 : 1);
			p.addProperty("startTime", start);
			p.addProperty("endTime", end);
			p.addProperty("validStart", from);
			p.addProperty("validEnd", to);
			return ok("保存成功", new JsonObject());
		});
	}

	private static void registerOffline() {
		ShopServer.register("user_getUserName", r -> {
			JsonObject u = byPhone(r.get("loginName", "").trim());
			if (u == null) {
				return fail(201, "该用户不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("userName", str(u, "userName"));
			return ok(d);
		});
		ShopServer.register("downOrder_submit", r -> {
			JsonObject me = user(r);
			JsonObject s = seller(me);
			if (s == null) {
				return fail(201, "您还没有店铺");
			}
			JsonObject buyer = byPhone(r.get("phone", "").trim());
			if (buyer == null) {
				return fail(202, "该用户不存在");
			}
			if (!str(buyer, "payPassword").equalsIgnoreCase(r.get("payPassword", ""))) {
				return fail(203, "支付密码错误");
			}
			int n = r.getInt("num", 0);
			double price = r.getDouble("price", 0);
			if (n < 1 || price <= 0 || r.get("productName", "").trim().isEmpty()) {
				return fail(204, "商品、数量或单价不正确");
			}
			int type = r.getInt("type", 2);
			String payType = r.get("payType", "1");
			if (type != 4 && !Arrays.asList("1", "2", "5").contains(payType)) {
				return fail(205, "支付方式不正确");
			}
			BigDecimal total = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(n)).setScale(2, RoundingMode.HALF_UP);
			BigDecimal fee = total.multiply(new BigDecimal(or(object("meRule"), "tidianScale", "0"))).setScale(2, RoundingMode.HALF_UP);
			double balance = num(me, "rechargePoints");
			if (type == 4 && balance + 0.001 < fee.doubleValue()) {
				return fail(206, "余额不足");
			}
			int seq = 1000;
			for (JsonElement e : table("downOrders")) {
				seq = Math.max(seq, Integer.parseInt(str(e.getAsJsonObject(), "oid").substring(1)));
			}
			JsonObject o = new JsonObject();
			o.addProperty("oid", "D" + (seq + 1));
			o.addProperty("sid", (int) num(s, "sid"));
			o.addProperty("sellerU", str(me, "u"));
			o.addProperty("buyerU", str(buyer, "u"));
			o.addProperty("phone", r.get("phone").trim());
			o.addProperty("userName", str(buyer, "userName"));
			o.addProperty("productName", r.get("productName").trim());
			o.addProperty("num", String.valueOf(n));
			o.addProperty("price", BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
			o.addProperty("totalPrice", total.toPlainString());
			o.addProperty("fee", fee.toPlainString());
			o.addProperty("payType", type == 4 ? "" : payType);
			o.addProperty("type", String.valueOf(type));
			o.addProperty("remarks", r.get("remarks", "").trim());
			o.addProperty("imgs", r.get("imgs", ""));
			o.addProperty("status", type == 4 ? 1 : 0);
			o.addProperty("key", "DK" + (seq + 1));
			o.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
			table("downOrders").add(o);
			if (type == 4) {
				me.addProperty("rechargePoints", BigDecimal.valueOf(balance).subtract(fee).setScale(2, RoundingMode.HALF_UP).doubleValue());
			}
			JsonObject d = new JsonObject();
			JsonObject obj = new JsonObject();
			obj.addProperty("key", str(o, "key"));
			d.add("obj", obj);
			if (type != 4) {
				String third = type == 5 ? fee.subtract(BigDecimal.valueOf(Math.min(balance, fee.doubleValue()))).setScale(2, RoundingMode.HALF_UP).toPlainString() : fee.toPlainString();
				JsonObject req = new JsonObject();
				if (payType.equals("5")) {
					req.addProperty("appid", "wx0000000000000000");
					req.addProperty("partnerid", "1900000109");
					req.addProperty("prepayid", "wx" + str(o, "key"));
					req.addProperty("package", "Sign=WXPay");
					req.addProperty("noncestr", str(o, "oid"));
					req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
					req.addProperty("sign", "");
					d.add("weChatObj", req);
				} else if (payType.equals("2")) {
					req.addProperty("tn", str(o, "key"));
					d.add("unionpayObj", req);
				} else {
					req.addProperty("partner", "2088000000000000");
					req.addProperty("seller_id", "pay@shop-api.example");
					req.addProperty("subject", "线下做单提点");
					req.addProperty("body", str(o, "productName"));
					req.addProperty("total_fee", third);
					req.addProperty("notify_url", "http://app.shop-api.example/api/downOrder_pay");
					req.addProperty("out_trade_no", str(o, "key"));
					d.add("alipayObj", req);
				}
			}
			return ok(type == 4 ? "做单成功" : "请完成支付", d);
		});
		ShopServer.register("downOrder_list", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail(401, "请先登录");
			}
			String type = r.get("type", "1");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : table("downOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (str(o, "1".equals(type) ? "sellerU" : "buyerU").equals(str(u, "u"))) {
					mine.add(o);
				}
			}
			mine.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
			JsonArray list = new JsonArray();
			for (JsonObject o : mine) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "oid", "productName", "num", "price", "createDate" }) {
					row.addProperty(k, str(o, k));
				}
				row.addProperty("type", type);
				list.add(row);
			}
			JsonObject d = items(page(list, r.getInt("pageIndex", 0), PAGE_SIZE));
			d.addProperty("pageSize", PAGE_SIZE);
			d.addProperty("total", list.size());
			return ok(d);
		});
		ShopServer.register("downOrder_view", r -> {
			JsonObject u = user(r);
			JsonObject o = find("downOrders", "oid", r.get("oid", ""));
			if (u == null || o == null || !(str(o, "sellerU").equals(str(u, "u")) || str(o, "buyerU").equals(str(u, "u")) || upline(u, str(o, "sellerU")))) {
				return fail(404, "订单不存在");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "oid", "productName", "num", "price", "createDate", "phone", "userName", "totalPrice", "payType", "remarks", "imgs" }) {
				d.addProperty(k, str(o, k));
			}
			d.addProperty("type", r.get("type", ""));
			return ok(d);
		});
	}

	/** Whether the seller (by u) is one of the user's members, levels 1 to 3, as the member lists build them. */
	private static boolean upline(JsonObject u, String sellerU) {
		for (int level = 1; level <= 3; level++) {
			for (JsonObject m : UserTabApi.members(u, level)) {
				if (str(m, "u").equals(sellerU)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The group-buy codes of a buyer order ({disCode, status 1 unused / 2 used}), none unless it is a paid shoptype "1" order. */
	static JsonArray codeList(JsonObject o) {
		JsonArray list = new JsonArray();
		int status = (int) num(o, "status");
		if (!"1".equals(str(o, "shoptype")) || status < 2 || status > 5) {
			return list;
		}
		for (int i = 1; i <= (int) num(o, "num"); i++) {
			String c = String.format("8%05d%02d", (int) num(o, "oid"), i);
			JsonObject row = new JsonObject();
			row.addProperty("disCode", c);
			row.addProperty("status", used(o, c) ? 2 : 1);
			list.add(row);
		}
		return list;
	}

	private static boolean used(JsonObject o, String code) {
		return num(o, "status") == 4 || num(o, "status") == 5 || find("usedCodes", "disCode", code) != null;
	}

	/** The seller's order one of whose codes is this one, or null. */
	private static JsonObject codeOrder(JsonObject s, String code) {
		for (JsonObject o : orders(s, 0)) {
			for (JsonElement e : codeList(o)) {
				if (str(e.getAsJsonObject(), "disCode").equals(code)) {
					return o;
				}
			}
		}
		return null;
	}

	/** The store of a user who is a seller, or null. */
	private static JsonObject seller(JsonObject u) {
		return u == null || !"1".equals(str(u, "isSeller")) ? null : find("sellers", "sid", str(u, "sid"));
	}

	/** The store's orders with the status (0 all but those it removed), newest first. */
	private static List<JsonObject> orders(JsonObject s, int status) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "sid").equals(str(s, "sid")) && !"1".equals(str(o, "sellerDel")) && (status == 0 || num(o, "status") == status)) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "oid")).reversed());
		return list;
	}

	/** The order "oid" of the request's store, or null. */
	private static JsonObject order(Request r) {
		JsonObject s = seller(user(r));
		JsonObject o = find("orders", "oid", r.get("oid", ""));
		return s == null || o == null || !str(o, "sid").equals(str(s, "sid")) ? null : o;
	}

	private static List<JsonObject> products(JsonObject s) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("products")) {
			if (str(e.getAsJsonObject(), "sid").equals(str(s, "sid"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The store's products named in the comma list, or null if one is not the store's (or none is named). */
	private static List<JsonObject> mine(JsonObject s, String ids) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : list(ids)) {
			JsonObject p = find("products", "pid", id);
			if (s == null || p == null || !str(p, "sid").equals(str(s, "sid"))) {
				return null;
			}
			list.add(p);
		}
		return list.isEmpty() ? null : list;
	}

	private static List<JsonObject> promotions(JsonObject s) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("promotions")) {
			if (str(e.getAsJsonObject(), "sid").equals(str(s, "sid"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The product's category: its own, else its store's. */
	private static String tid(JsonObject p, JsonObject s) {
		return or(p, "tid", str(s, "tid"));
	}

	private static int nextSpecId() {
		int max = 0;
		for (JsonElement e : table("products")) {
			for (JsonElement sp : e.getAsJsonObject().has("specsArr") ? e.getAsJsonObject().getAsJsonArray("specsArr") : new JsonArray()) {
				max = Math.max(max, sp.getAsJsonObject().get("specsId").getAsInt());
			}
		}
		return max + 1;
	}

	private static JsonObject byPhone(String phone) {
		JsonObject u = find("users", "loginName", phone);
		return u != null || phone.isEmpty() ? u : find("users", "cellPhone", phone);
	}

	private static JsonArray dic(String name, Request r) {
		JsonElement d = object(name).get(r.get("queryType", ""));
		return d == null ? new JsonArray() : d.getAsJsonArray();
	}

	/** Keeps an uploaded image and gives its address. */
	private static String store(byte[] img) {
		String name = System.nanoTime() + ".jpg";
		object("shopUploads").addProperty(name, Base64.getEncoder().encodeToString(img));
		return "http://app.shop-api.example/upload/img?name=" + name;
	}

	/** The non-empty items of a comma list. */
	private static List<String> list(String s) {
		List<String> out = new ArrayList<String>();
		for (String i : s.split(",")) {
			if (!i.trim().isEmpty()) {
				out.add(i.trim());
			}
		}
		return out;
	}

	private static String join(JsonArray a, String key) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : a) {
			out.add(key == null ? e.getAsString() : str(e.getAsJsonObject(), key));
		}
		return String.join(",", out);
	}

	/** A date as yyyy-MM-dd (the app sends e.g. 2026-1-5), or "" if it is none. */
	private static String day(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(s.trim()));
		} catch (ParseException e) {
			return "";
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static String plain(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	private static String or(JsonObject o, String k, String def) {
		return str(o, k).isEmpty() ? def : str(o, k);
	}


}
