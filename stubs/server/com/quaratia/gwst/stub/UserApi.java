/* Part of the stand-in server (see ShopServer): the methods of signing in, registering and the profile (user_login…, sms_send, baseData_checkCode, baseData_protocol), and Alipay's certify page. */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class UserApi {
	private static final Random RND = new Random();
	/** 3x5 pixel digits of the picture captcha, rows from the top. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
	/** The user's flag per third-party type: 1 QQ, 2 WeChat, 3 Weibo. */
	private static final String[] BINDING_KEYS = { null, "isBindingQQ", "isBindingWechat", "isBindingWeibo" };
	private static final String PHONE = "1\\d{10}";
	/** The app's return link (ZhimaActivity's intent-filter), to which the certify page sends the result. */
	private static final String CERTIFY_RETURN = "gwst://zhima";
	/** The code of the last picture captcha drawn, as its reader sees it. */
	public static volatile String lastCheckCode;

	private UserApi() {
	}

	/** The last SMS code sent to the phone, or null (table smsCodes, cleared by ShopServer.reset()). */
	public static String lastCode(String phone) {
		JsonElement c = object("smsCodes").get(phone);
		return c == null ? null : c.getAsString();
	}

	/** Binds the third-party account to the user. */
	public static void bind(JsonObject user, String type, String openid) {
		JsonObject b = new JsonObject();
		b.addProperty("type", type);
		b.addProperty("openid", openid);
		b.addProperty("u", str(user, "u"));
		table("bindings").add(b);
		user.addProperty(BINDING_KEYS[bindType(type)], "1");
	}

	static void register() {
		ShopServer.register("baseData_checkCode", r -> {
			String code = String.format("%04d", RND.nextInt(10000));
			r.session.put("checkCode", code);
			lastCheckCode = code;
			return new Raw("image/png", captcha(code));
		});
		ShopServer.register("sms_send", r -> {
			String phone = r.get("mobile", ""), type = r.get("type", "");
			boolean taken = find("users", "loginName", phone) != null;
			if (!phone.matches(PHONE)) {
				return fail(400, "请输入正确的手机号");
			}
			if ("1".equals(type)) {
				Object shown = r.session.get("checkCode");
				if (taken) {
					return fail(400, "该手机号已注册");
				}
				// a pending third-party sign-in (user_login3 → 404) stands in for the picture captcha
				if (r.session.get("third") == null && (shown == null || !shown.toString().equalsIgnoreCase(r.get("chkCode", "")))) {
					return fail(400, "图形验证码错误");
				}
				r.session.remove("checkCode");
			} else if ("2".equals(type) && !taken) {
				return fail(400, "该手机号未注册");
			}
			String code = String.format("%06d", RND.nextInt(1000000));
			object("smsCodes").addProperty(phone, code);
			r.session.put("smsCode", code);
			JsonObject d = new JsonObject();
			d.addProperty("mobile", phone);
			d.addProperty("mcode", code);
			return ok("验证码已发送", d);
		});
		ShopServer.register("baseData_protocol", r -> {
			JsonObject p = find("protocols", "type", r.get("type", ""));
			if (p == null) {
				return fail(400, "协议不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("title", str(p, "title"));
			d.addProperty("link", "http://app.shop-api.example/protocol?type=" + str(p, "type"));
			return ok(d);
		});
		ShopServer.register("protocol", r -> {
			JsonObject p = find("protocols", "type", r.get("type", ""));
			String html = p == null ? "<p>协议不存在</p>" : "<h3>" + str(p, "title") + "</h3><p>" + str(p, "content") + "</p>";
			return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
		});
		ShopServer.register("user_login", r -> {
			JsonObject u = find("users", "loginName", r.get("loginName", ""));
			if (u == null || !str(u, "password").equalsIgnoreCase(r.get("password", ""))) {
				return fail(400, "手机号或密码错误");
			}
			return signIn(r, u, "登录成功");
		});
		ShopServer.register("user_login3", r -> {
			String type = r.get("type", ""), openid = r.get("openid", "");
			if (bindType(type) == 0 || openid.isEmpty()) {
				return fail(400, "授权信息有误");
			}
			JsonObject b = binding(type, openid);
			if (b == null) {
				r.session.put("third", type + ":" + openid);
				return fail(404, "该账号尚未注册，请先注册");
			}
			return signIn(r, find("users", "u", str(b, "u")), "登录成功");
		});
		ShopServer.register("user_reg", r -> {
			String phone = r.get("loginName", ""), type = r.get("type", ""), openid = r.get("openid", "");
			JsonObject parent = null;
			if (!phone.matches(PHONE)) {
				return fail(400, "请输入正确的手机号");
			}
			if (find("users", "loginName", phone) != null) {
				return fail(400, "该手机号已注册");
			}
			if (!r.get("inpcode", "").equals(lastCode(phone))) {
				return fail(400, "验证码错误");
			}
			if (r.get("password", "").isEmpty() || r.get("userName", "").trim().isEmpty()) {
				return fail(400, "请填写用户名和密码");
			}
			if (!r.get("inviteCode", "").isEmpty() && (parent = find("users", "inviteCode", r.get("inviteCode"))) == null) {
				return fail(400, "邀请码不存在");
			}
			if (!openid.isEmpty() && !(type + ":" + openid).equals(r.session.get("third"))) {
				return fail(400, "第三方授权已失效，请重新授权");
			}
			int uid = nextId("users", "uid");
			JsonObject u = new JsonObject();
			u.addProperty("uid", String.valueOf(uid));
			u.addProperty("u", "u-" + UUID.randomUUID().toString().substring(0, 6));
			u.addProperty("loginName", phone);
			u.addProperty("password", r.get("password"));
			u.addProperty("payPassword", "");
			u.addProperty("userName", r.get("userName").trim());
			u.addProperty("logo", "");
			u.addProperty("cellPhone", phone);
			u.addProperty("email", "");
			u.addProperty("inviteCode", "A" + (1000 + uid));
			for (String k : new String[] { "zhimapoint", "realName", "realID" }) {
				u.addProperty(k, "");
			}
			for (int i = 1; i < BINDING_KEYS.length; i++) {
				u.addProperty(BINDING_KEYS[i], "0");
			}
			for (String k : new String[] { "rechargePoints", "commisionPoints", "points", "productPoints", "totalPoints" }) {
				u.addProperty(k, 0.0);
			}
			u.addProperty("isSeller", "0");
			u.addProperty("isSellerSp", "0");
			u.addProperty("parentU", parent == null ? "" : str(parent, "u"));
			table("users").add(u);
			object("smsCodes").remove(phone);
			if (!openid.isEmpty()) {
				bind(u, type, openid);
				r.session.remove("third");
			}
			return signIn(r, u, "注册成功");
		});
		ShopServer.register("user_retrievePwd", r -> {
			String phone = r.get("loginName", "");
			JsonObject u = find("users", "loginName", phone);
			if (u == null) {
				return fail(400, "该手机号未注册");
			}
			if (!r.get("inpcode", "").equals(lastCode(phone))) {
				return fail(400, "验证码错误");
			}
			if (r.get("password", "").isEmpty()) {
				return fail(400, "请输入新密码");
			}
			u.addProperty("password", r.get("password"));
			object("smsCodes").remove(phone);
			return ok("密码已重置，请重新登录", new JsonObject());
		});
		ShopServer.register("user_head", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			byte[] img = r.files.get("head");
			if (u == null || !str(u, "loginName").equals(r.get("loginName"))) {
				return fail(401, "请先登录");
			}
			if (img == null || img.length == 0) {
				return fail(400, "请选择图片");
			}
			String name = str(u, "uid") + "-" + System.currentTimeMillis() + ".jpg";
			object("headImages").addProperty(name, Base64.getEncoder().encodeToString(img));
			JsonObject d = new JsonObject();
			d.addProperty("logo", "http://app.shop-api.example/upload/head?name=" + name);
			return ok("上传成功", d);
		});
		ShopServer.register("upload/head", r -> {
			JsonElement img = object("headImages").get(r.get("name", ""));
			return img == null ? fail(404, "图片不存在") : new Raw("image/jpeg", Base64.getDecoder().decode(img.getAsString()));
		});
		ShopServer.register("user_save", r -> {
			JsonObject u = user(r);
			String name = r.get("userName"), email = r.get("email"), logo = r.get("logo");
			if (u == null) {
				return fail(401, "请先登录");
			}
			if (name != null && name.trim().isEmpty()) {
				return fail(400, "昵称不能为空");
			}
			if (email != null && !email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				return fail(400, "邮箱格式不正确");
			}
			if (name != null) {
				u.addProperty("userName", name.trim());
			}
			if (email != null) {
				u.addProperty("email", email);
			}
			if (logo != null) {
				u.addProperty("logo", logo);
			}
			return ok("保存成功", obj(u));
		});
		ShopServer.register("user_binding3", r -> {
			JsonObject u = user(r);
			String type = r.get("type", ""), openid = r.get("openid", "");
			if (u == null) {
				return fail(401, "请先登录");
			}
			if (bindType(type) == 0 || openid.isEmpty()) {
				return fail(400, "授权信息有误");
			}
			JsonObject b = binding(type, openid);
			if (b != null) {
				return fail(400, str(b, "u").equals(str(u, "u")) ? "该账号已绑定" : "该账号已绑定其他用户");
			}
			if ("1".equals(str(u, BINDING_KEYS[bindType(type)]))) {
				return fail(400, "已绑定过同类账号");
			}
			bind(u, type, openid);
			return ok("绑定成功", obj(u));
		});
		ShopServer.register("user_logout", r -> {
			JsonObject u = find("users", "loginName", r.get("loginName", ""));
			if (u == null || !str(u, "password").equalsIgnoreCase(r.get("password", ""))) {
				return fail(400, "账号或密码错误");
			}
			u.addProperty("token", "");
			r.session.remove("u");
			return ok("已退出登录", new JsonObject());
		});
		ShopServer.register("user_changePwd", r -> {
			JsonObject u = user(r);
			String phone = r.get("loginName", ""), pwd = r.get("newpassword", ""), pay = r.get("newPayPassword", "");
			if (u == null) {
				return fail(401, "请先登录");
			}
			if (!phone.equals(str(u, "cellPhone"))) {
				return fail(400, "请输入本账号绑定的手机号");
			}
			if (!r.get("inpcode", "").equals(lastCode(phone))) {
				return fail(400, "验证码错误");
			}
			if (!pwd.equals(r.get("repassword", "")) || !pay.equals(r.get("rePayPassword", ""))) {
				return fail(400, "两次密码不一致");
			}
			if (pwd.isEmpty() && pay.isEmpty()) {
				return fail(400, "请输入密码");
			}
			if (!pwd.isEmpty()) {
				u.addProperty("password", pwd);
			}
			if (!pay.isEmpty()) {
				u.addProperty("payPassword", pay);
			}
			object("smsCodes").remove(phone);
			return ok("修改成功", obj(u));
		});
		ShopServer.register("user_zhima", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			String id = r.get("loginName", "").trim().toUpperCase(), name = r.get("password", "").trim();
			if (u == null) {
				return fail(401, "请先登录");
			}
			if (!str(u, "realID").isEmpty()) {
				return fail(400, "已完成实名认证");
			}
			if (!idValid(id)) {
				return fail(400, "身份证号码格式不正确");
			}
			if (name.isEmpty()) {
				return fail(400, "请输入姓名");
			}
			JsonObject c = new JsonObject();
			c.addProperty("biz_no", "ZM" + System.currentTimeMillis() + RND.nextInt(1000));
			c.addProperty("transaction_id", UUID.randomUUID().toString().replace("-", ""));
			c.addProperty("uid", str(u, "uid"));
			c.addProperty("realName", name);
			c.addProperty("realID", id);
			c.addProperty("status", "0");
			table("zhimaCerts").add(c);
			JsonObject d = obj(u);
			d.getAsJsonObject("obj").addProperty("url", "http://zmcert.alipay.example/certify?biz_no=" + str(c, "biz_no") + "&return_url=" + enc(CERTIFY_RETURN));
			return ok("请在支付宝中完成认证", d);
		});
		// Alipay's certify page: sends the certification's result back to the return link
		ShopServer.register("certify", r -> {
			JsonObject c = find("zhimaCerts", "biz_no", r.get("biz_no", ""));
			JsonObject content = new JsonObject();
			// Alipay's certify page has the user carry out the certification before returning to
			// return_url, but this stub shows nothing and redirects at once: passed is true for
			// any record still in status "0", and false for a biz_no it doesn't know or for one
			// that user_shiming has already moved to "1".
			content.addProperty("passed", c != null && "0".equals(str(c, "status")));
			content.addProperty("biz_no", r.get("biz_no", ""));
			return new Redirect(r.get("return_url") + "?biz_content=" + enc(content.toString()) + "&transaction_id="
					+ enc(str(c, "transaction_id")) + "&realuser_id=" + enc(str(c, "realID")) + "&realuser_name=" + enc(str(c, "realName")));
		});
		ShopServer.register("user_shiming", r -> {
			JsonObject u = find("users", "uid", r.get("uid", ""));
			JsonObject c = find("zhimaCerts", "biz_no", r.get("biz_no", ""));
			if (u == null) {
				return fail(401, "请先登录");
			}
			if (c == null || !str(c, "uid").equals(str(u, "uid")) || !str(c, "transaction_id").equals(r.get("transaction_id")) || !"0".equals(str(c, "status"))) {
				return fail(400, "认证记录不存在");
			}
			if (!str(c, "realName").equals(r.get("realuser_name")) || !str(c, "realID").equalsIgnoreCase(r.get("realuser_id", ""))) {
				return fail(400, "认证信息不符");
			}
			c.addProperty("status", "1");
			u.addProperty("realName", str(c, "realName"));
			u.addProperty("realID", str(c, "realID"));
			u.addProperty("zhimapoint", "699");
			return ok("认证成功", obj(u));
		});
	}

	private static String signIn(Request r, JsonObject u, String msg) {
		u.addProperty("token", r.get("token", ""));
		r.session.put("u", str(u, "u"));
		return ok(msg, obj(u));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** {"obj": the user as the app receives it (without the payment password)}. */
	private static JsonObject obj(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("payPassword");
		u.remove("token");
		JsonObject d = new JsonObject();
		d.add("obj", u);
		return d;
	}

	private static JsonObject binding(String type, String openid) {
		for (JsonElement e : table("bindings")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "type").equals(type) && str(b, "openid").equals(openid)) {
				return b;
			}
		}
		return null;
	}

	private static int bindType(String type) {
		return "1".equals(type) || "2".equals(type) || "3".equals(type) ? Integer.parseInt(type) : 0;
	}


	/** 18 characters, the last one the check digit of the first 17 (GB 11643). */
	private static boolean idValid(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static byte[] captcha(String code) throws IOException {
		BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 36; y++) {
				img.setRGB(x, y, RND.nextInt(10) == 0 ? 0xA0A8B4 : 0xF2F4F7);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String g = DIGITS[code.charAt(i) - '0'];
			int color = RND.nextInt(0x60) << 16 | RND.nextInt(0x60) << 8 | 0x90 + RND.nextInt(0x60);
			for (int p = 0; p < 15; p++) {
				for (int k = 0; g.charAt(p) == '1' && k < 25; k++) {
					img.setRGB(8 + i * 23 + p % 3 * 5 + k % 5, 5 + p / 3 * 5 + k / 5, color);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
