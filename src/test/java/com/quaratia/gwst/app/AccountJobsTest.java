/*
 * Robolectric tests that drive the account screens through their views against the stub servers.
 * Each test starts activities, types into fields and clicks, then checks toasts, the next started
 * intent, the static session fields in MyApp, stored preferences and the server records. signedOut
 * runs before each test so that no session carries over. An activity that one screen starts is
 * started again by hand from nextStarted's intent.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.InnerWebActivity;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.user.AccountActivity;
import com.quaratia.gwst.app.activity.user.FindPwd1Activity;
import com.quaratia.gwst.app.activity.user.FindPwd2Activity;
import com.quaratia.gwst.app.activity.user.FindPwd3Activity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.activity.user.RegActivity;
import com.quaratia.gwst.app.activity.user.RegPhoneActivity;
import com.quaratia.gwst.app.activity.user.ThirdRegActivity;
import com.quaratia.gwst.app.activity.user.UpdateAccountActivity;
import com.quaratia.gwst.app.activity.user.UpdatePwdActivity;
import com.quaratia.gwst.app.activity.user.ZhimaActivity;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.stub.ShopServer;
import com.quaratia.gwst.stub.UserApi;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, registering, the password, the profile and the real-name check. */
public class AccountJobsTest extends AppTestCase {

	@Before
	public void signedOut() throws Exception {
		// Clears every static session field, so each test starts signed out.
		MyApp.uid = MyApp.u = MyApp.login_name = MyApp.zhimapoint = MyApp.realuser_id = MyApp.realuser_name = null;
		// the http client keeps the context of the test that first used it; give it this test's
		for (String name : new String[] { "client", "instance" }) {
			Field f = AsyncHttpClientUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup takes the activity through create, start and resume. A given intent, often one the
		// previous screen started, is retargeted to c with its extras kept.
		return Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i.setClass(app(), c)).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static JsonObject user(String phone) {
		return ShopServer.find("users", "loginName", phone);
	}

	/**
	 * Returns right after the click, so callers wait for a toast or for the screen to finish.
	 */
	private static LoginActivity login(String phone, String pwd) throws Exception {
		final LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.EditText_phone, phone);
		type(a, R.id.EditText_pwd, pwd);
		click(a, R.id.Btn_login);
		return a;
	}

	/** Step 1 of registering: reads the picture captcha and asks for the SMS code; returns RegActivity's intent. */
	private static Intent regStep1(RegPhoneActivity a, String phone) throws Exception {
		type(a, R.id.EditText_phone, phone);
		type(a, R.id.EditCodeText, UserApi.lastCheckCode);
		click(a, R.id.Btn_reg);
		// The step is complete once the screen finishes, and only then is its next intent read.
		waitFor(() -> a.isFinishing());
		return nextStarted(a);
	}

	private static RegPhoneActivity regPhone() throws Exception {
		// Cleared first, so the wait below cannot pass on a captcha from an earlier screen.
		UserApi.lastCheckCode = null;
		final RegPhoneActivity a = start(RegPhoneActivity.class, null);
		// Both the picture and the stub's captcha value must be in place before typing.
		waitFor(() -> ((ImageView) a.findViewById(R.id.ImgCode)).getDrawable() != null && UserApi.lastCheckCode != null);
		return a;
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		// Empty fields stop at the phone check.
		LoginActivity a = login("", "");
		waitForToast("请输入手机号码");
		// A wrong password leaves the screen open.
		a = login("13800000001", "654321");
		waitForToast("手机号或密码错误");
		assertFalse(a.isFinishing());
		a = login("13800000001", "123456");
		waitFor(a::isFinishing);
		// A good login sets the session fields, the stored key and the saved user's name.
		assertEquals("1", MyApp.uid);
		assertEquals("u-a3f9c1", MyApp.u);
		assertEquals("13800000001", MyApp.login_name);
		assertEquals("u-a3f9c1", SharedPreferencesUtil.read(app(), "U"));
		assertEquals("张三", SharedPreferencesUtil.getUser(app()).getUserName());
	}

	@Test
	public void loginWithThirdPartyAccount() throws Exception {
		// Binds a QQ openid to the second user beforehand, so the QQ button signs in as that user.
		UserApi.bind(user("13800000002"), "1", "qq-openid-1001");
		LoginActivity a = start(LoginActivity.class, null);
		click(a, R.id.iv_qq_login);
		waitFor(a::isFinishing);
		assertEquals("u-b71d02", MyApp.u);
		assertEquals("1", SharedPreferencesUtil.getUser(app()).getIsBindingQQ());

		// an account bound to no one: 404 opens the third-party registration
		final LoginActivity b = start(LoginActivity.class, null);
		click(b, R.id.iv_sina_login);
		waitFor(b::isFinishing);
		Intent next = nextStarted(b);
		assertEquals(ThirdRegActivity.class.getName(), next.getComponent().getClassName());
		// The registration screen gets the platform type and the openid that matched no user.
		assertEquals("3", next.getStringExtra("TYPE"));
		assertEquals("sinaweibo-openid-1001", next.getStringExtra("OPENID"));
	}

	@Test
	public void registerStep1WithPictureCaptcha() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The register button on the login screen leads to the phone step.
		click(login, R.id.Btn_reg);
		assertEquals(RegPhoneActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		RegPhoneActivity a = regPhone();
		click(a, R.id.Btn_reg);
		waitForToast("请输入手机号！");
		type(a, R.id.EditText_phone, "13900000009");
		// Picks whichever of two values differs from the real captcha, so the typed one is always
		// wrong.
		type(a, R.id.EditCodeText, UserApi.lastCheckCode.equals("0000") ? "1111" : "0000");
		click(a, R.id.Btn_reg);
		waitForToast("图形验证码错误");
		// A correct captcha with an already registered phone is turned away.
		type(a, R.id.EditText_phone, "13800000002");
		type(a, R.id.EditCodeText, UserApi.lastCheckCode);
		click(a, R.id.Btn_reg);
		waitForToast("该手机号已注册");

		Intent next = regStep1(a, "13900000009");
		assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra(RegActivity.KEY_PHONE));
		// The next screen gets the phone and the SMS code the stub sent to it.
		assertEquals(UserApi.lastCode("13900000009"), next.getStringExtra(RegActivity.KEY_MCODE));
	}

	@Test
	public void registerStep2() throws Exception {
		Intent step2 = regStep1(regPhone(), "13900000009");
		RegActivity a = start(RegActivity.class, step2);
		assertEquals("13900000009", text(a, R.id.TextView_phone));
		// The agreement text opens the in-app web page on the protocol link.
		click(a, R.id.agree_txt);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("http://app.shop-api.example/protocol?type=1", nextStarted(a).getStringExtra(InnerWebActivity.KEY_URL));

		// An empty code fails first.
		click(a, R.id.Btn_reg);
		waitForToast("请输入正确的验证码！");
		// Same trick as with the captcha: a six-digit code that cannot be the real one.
		type(a, R.id.EditText_acode, "000000".equals(UserApi.lastCode("13900000009")) ? "111111" : "000000");
		type(a, R.id.EditText_name, "王五");
		type(a, R.id.EditText_password, "abc123");
		// A1001 is the first user's invite code, as editBasicInfo shows, so the new account's
		// parentU must equal the value that user gets at login.
		type(a, R.id.EditText_inviteCode, "A1001");
		click(a, R.id.Btn_reg);
		waitForToast("验证码错误");
		type(a, R.id.EditText_acode, UserApi.lastCode("13900000009"));
		click(a, R.id.Btn_reg);
		waitFor(a::isFinishing);
		JsonObject u = user("13900000009");
		// The server keeps the MD5 of the password, and the new user is signed in at once.
		assertEquals(MD5Util.toMD5("abc123"), u.get("password").getAsString());
		assertEquals("u-a3f9c1", u.get("parentU").getAsString());
		assertEquals(u.get("u").getAsString(), MyApp.u);
		assertEquals("王五", SharedPreferencesUtil.getUser(app()).getUserName());
	}

	@Test
	public void thirdPartyRegistration() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// No account is bound to this WeChat openid yet, so the login screen goes on to
		// third-party registration.
		click(login, R.id.iv_wechat_login);
		waitFor(login::isFinishing);
		ThirdRegActivity a = start(ThirdRegActivity.class, nextStarted(login));
		click(a, R.id.Btn_acode);
		waitForToast("请输入手机号！");
		type(a, R.id.EditText_phone, "13900000008");
		click(a, R.id.Btn_acode);
		// The code counts as sent once the stub holds one for the phone and the button is
		// disabled.
		waitFor(() -> UserApi.lastCode("13900000008") != null && !a.findViewById(R.id.Btn_acode).isEnabled());
		click(a, R.id.Btn_reg);
		waitForToast("请输入正确的验证码！");
		type(a, R.id.EditText_acode, UserApi.lastCode("13900000008"));
		type(a, R.id.EditText_name, "微信用户");
		type(a, R.id.EditText_password, "abc123");
		click(a, R.id.Btn_reg);
		waitFor(a::isFinishing);
		JsonObject u = user("13900000008");
		// The new account is bound to WeChat and signed in.
		assertEquals("1", u.get("isBindingWechat").getAsString());
		assertEquals(u.get("u").getAsString(), MyApp.u);

		// the account now signs in with WeChat
		MyApp.u = null;
		LoginActivity again = start(LoginActivity.class, null);
		click(again, R.id.iv_wechat_login);
		waitFor(again::isFinishing);
		assertEquals(u.get("u").getAsString(), MyApp.u);
	}

	@Test
	public void recoverPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.Btn_forget_pwd);
		FindPwd1Activity a = start(FindPwd1Activity.class, nextStarted(login));
		click(a, R.id.Btn_submit);
		// Step 1 reports an empty phone with this toast.
		waitForToast("请输入密码");
		type(a, R.id.EditText_phone, "13900000007");
		click(a, R.id.Btn_submit);
		// Only a registered phone moves on to step 2.
		waitForToast("该手机号未注册");
		type(a, R.id.EditText_phone, "13800000002");
		click(a, R.id.Btn_submit);
		waitFor(a::isFinishing);

		FindPwd2Activity b = start(FindPwd2Activity.class, nextStarted(a));
		// Step 2 rejects a code that is not the one sent.
		type(b, R.id.EditText_acode, "x");
		click(b, R.id.Btn_submit);
		waitForToast("请输入正确的验证码");
		type(b, R.id.EditText_acode, UserApi.lastCode("13800000002"));
		click(b, R.id.Btn_submit);

		// Step 3 is started from the intent that step 2 started.
		FindPwd3Activity c = start(FindPwd3Activity.class, nextStarted(b));
		// Step 1 showed the same toast text, so the toast record is reset before step 3 checks it;
		// otherwise waitForToast could match the old toast.
		ShadowToast.reset();
		click(c, R.id.Btn_submit);
		waitForToast("请输入密码");
		type(c, R.id.EditText_pwd, "654321");
		click(c, R.id.Btn_submit);
		waitFor(c::isFinishing);
		Intent next = nextStarted(c);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Step 3 returns to login with CLEAR_TOP set, dropping the recovery screens above it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The new password works.
		LoginActivity d = login("13800000002", "654321");
		waitFor(d::isFinishing);
		assertEquals("2", MyApp.uid);
	}

	@Test
	public void profileAndNewAvatar() throws Exception {
		loginAs("13800000001");
		AccountActivity a = start(AccountActivity.class, null);
		click(a, R.id.tv_upHead);
		// The first item of the picker dialog opens the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries a 40 by 40 bitmap in the data extra.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		final JsonObject u = user("13800000001");
		// The test waits until the server's logo field fills before reading it.
		waitFor(() -> !u.get("logo").getAsString().isEmpty());
		String logo = u.get("logo").getAsString();
		assertTrue(logo.startsWith("http://app.shop-api.example/upload/head?name="));
		assertEquals(logo, SharedPreferencesUtil.getUser(app()).getLogo());
		assertEquals("张三", u.get("userName").getAsString());
		// The uploaded picture is stored on the server under the name given in the logo link.
		assertNotNull(ShopServer.object("headImages").get(Uri.parse(logo).getQueryParameter("name")));
	}

	@Test
	public void bindThirdPartyAccount() throws Exception {
		loginAs("13800000002");
		AccountActivity a = start(AccountActivity.class, null);
		assertEquals("绑定QQ", text(a, R.id.tv_qq));
		// Binding succeeds for a user with no QQ bound, and it closes the screen.
		click(a, R.id.ll_qq);
		waitForToast("绑定成功");
		assertTrue(a.isFinishing());
		assertEquals("1", user("13800000002").get("isBindingQQ").getAsString());
		AccountActivity b = start(AccountActivity.class, null);
		// A fresh screen shows QQ as bound and disables the row.
		assertEquals("QQ已绑定", text(b, R.id.tv_qq));
		assertFalse(b.findViewById(R.id.ll_qq).isEnabled());

		// the same QQ account cannot be bound to a second user
		loginAs("13800000001");
		AccountActivity c = start(AccountActivity.class, null);
		click(c, R.id.ll_qq);
		waitForToast("该账号已绑定其他用户");
		// The refused bind leaves the first user's flag at 0.
		assertEquals("0", user("13800000001").get("isBindingQQ").getAsString());
	}

	@Test
	public void logout() throws Exception {
		// A real login gives the server a token for logout to clear.
		LoginActivity l = login("13800000001", "123456");
		waitFor(l::isFinishing);
		assertFalse(user("13800000001").get("token").getAsString().isEmpty());
		AccountActivity a = start(AccountActivity.class, null);
		click(a, R.id.Btn_logout);
		waitFor(a::isFinishing);
		// Logout clears the session, the stored key and the server token, then returns to the main
		// screen with CLEAR_TOP.
		assertNull(MyApp.uid);
		assertEquals("", SharedPreferencesUtil.read(app(), "U"));
		assertEquals("", user("13800000001").get("token").getAsString());
		Intent next = nextStarted(a);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void editBasicInfo() throws Exception {
		loginAs("13800000001");
		AccountActivity account = start(AccountActivity.class, null);
		click(account, R.id.Btn_update_info);
		UpdateAccountActivity a = start(UpdateAccountActivity.class, nextStarted(account));
		// The form opens filled from the saved profile.
		assertEquals("张三", text(a, R.id.EditText_userName));
		assertEquals("A1001", text(a, R.id.TextView_inviteCode));
		// A malformed email is refused with a toast.
		type(a, R.id.EditText_email, "not-an-email");
		click(a, R.id.Btn_update);
		waitForToast("邮箱格式不正确");
		type(a, R.id.EditText_userName, "张三丰");
		type(a, R.id.EditText_email, "zsf@example.com");
		click(a, R.id.Btn_update);
		waitFor(a::isFinishing);
		// The new name and email reach both the server and the saved user.
		assertEquals("张三丰", user("13800000001").get("userName").getAsString());
		assertEquals("zsf@example.com", SharedPreferencesUtil.getUser(app()).getEmail());
	}

	@Test
	public void changeLoginAndPaymentPassword() throws Exception {
		loginAs("13800000002");
		UpdatePwdActivity a = start(UpdatePwdActivity.class, null);
		click(a, R.id.Btn_update);
		// Without a phone, the update stops at once.
		waitForToast("请输入手机号！");
		type(a, R.id.etPhone, "13800000002");
		click(a, R.id.btnCode);
		waitForToast("验证码已发送");
		// A code that cannot be the real one, as in registerStep2.
		type(a, R.id.etCode, "000000".equals(UserApi.lastCode("13800000002")) ? "111111" : "000000");
		type(a, R.id.EditText_oldPwd, "111111");
		type(a, R.id.EditText_newPwd, "222222");
		click(a, R.id.Btn_update);
		// With both a wrong code and different new passwords, the test expects the mismatch toast,
		// so the passwords are checked first.
		waitForToast("两次密码不一致！");
		type(a, R.id.EditText_newPwd, "111111");
		// The pay password is typed twice, with the same value in both fields.
		type(a, R.id.et_pass_deal1, "888888");
		type(a, R.id.et_pass_deal2, "888888");
		click(a, R.id.Btn_update);
		// Now the code is the only thing left wrong.
		waitForToast("验证码错误");
		type(a, R.id.etCode, UserApi.lastCode("13800000002"));
		click(a, R.id.Btn_update);
		waitForToast("修改成功");
		JsonObject u = user("13800000002");
		// Login and pay passwords are both stored as MD5, and the login one is also saved locally.
		assertEquals(MD5Util.toMD5("111111"), u.get("password").getAsString());
		assertEquals(MD5Util.toMD5("888888"), u.get("payPassword").getAsString());
		assertEquals(MD5Util.toMD5("111111"), SharedPreferencesUtil.read(app(), "PASSWORD"));
	}

	@Test
	public void realNameCheck() throws Exception {
		loginAs("13800000001");
		final ZhimaActivity a = start(ZhimaActivity.class, null);
		// With no ID number, the check stops at once.
		click(a, R.id.Btn_login);
		waitForToast("请输入身份证号码");
		// The screen's format check refuses this number; the one typed next, ending in X, passes.
		type(a, R.id.EditText_phone, "110105194912310021");
		type(a, R.id.EditText_pwd, "张三");
		click(a, R.id.Btn_login);
		waitForToast("身份证号码格式不正确");
		type(a, R.id.EditText_phone, "11010519491231002X");
		click(a, R.id.Btn_login);
		waitFor(a::isFinishing);
		// no Alipay on the device: the screen offers to download it
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载并安装支付宝完成认证?", String.valueOf(shadowOf(d).getMessage()));
		// Agreeing starts an intent with the download page as its data.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent web = nextStarted(a);
		assertEquals("https://m.alipay.com", web.getDataString());

		// with Alipay on the device the screen opens its certify link, and the page returns to the app
		ResolveInfo alipay = new ResolveInfo();
		alipay.activityInfo = new ActivityInfo();
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
		final ZhimaActivity b = start(ZhimaActivity.class, null);
		type(b, R.id.EditText_phone, "11010519491231002X");
		type(b, R.id.EditText_pwd, "张三");
		click(b, R.id.Btn_login);
		waitFor(b::isFinishing);
		Intent alipays = nextStarted(b);
		assertEquals("alipays", alipays.getScheme());
		// The certify page redirects back into the app, and the screen then shows success.
		assertEquals("认证成功", text(certify(alipays), R.id.xinyhong));
		final JsonObject u = user("13800000001");
		// The test waits for the server to record the ID, then checks the score and the locally
		// stored ID.
		waitFor(() -> "11010519491231002X".equals(u.get("realID").getAsString()));
		assertEquals("699", u.get("zhimapoint").getAsString());
		assertEquals("11010519491231002X", SharedPreferencesUtil.read(app(), "realUser_id"));

		// the same certification once more: it is used, so the check fails and the server is left as it was
		String before = ShopServer.DB.toString();
		assertEquals("认证失败", text(certify(alipays), R.id.xinyhong));
		// Runs all queued main-thread work before comparing, so a delayed change would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ShopServer.DB.toString());
	}

	/** Plays the Alipay app: opens the link's certify page and starts its redirect as a VIEW link, resolved through the manifest. */
	private static ZhimaActivity certify(Intent alipays) throws Exception {
		// The link carries the certify page's address in its url query parameter.
		HttpURLConnection c = (HttpURLConnection) new URL(alipays.getData().getQueryParameter("url")).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")));
		// MATCH_DEFAULT_ONLY finds only activities whose intent filter has CATEGORY_DEFAULT, so
		// this checks that the manifest routes the return link to ZhimaActivity.
		ResolveInfo to = app().getPackageManager().resolveActivity(back, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(ZhimaActivity.class.getName(), to.activityInfo.name);
		return Robolectric.buildActivity(ZhimaActivity.class, back).setup().get();
	}
}
