/*
 * Robolectric tests that drive the user tab of MainActivity and each screen it opens, against the
 * ShopServer tables, checking what the screens show, what they start and what rows they leave on
 * the server. Each test begins signed out through signedOut, and then signs in with loginAs where
 * it needs a user. The helpers userTab, open and started chain the flow: click a row, catch the
 * intent it starts, check its target class, and build that activity from the intent. Screens that
 * load data answer later, so the assertions on them sit behind waitFor or waitForToast conditions.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.integrate.IProductDetailActivity;
import com.quaratia.gwst.app.activity.integrate.VideoPlayActivity;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.activity.user.CollectActivity;
import com.quaratia.gwst.app.activity.user.FeedbackActivity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.activity.user.MyAddressActivity;
import com.quaratia.gwst.app.activity.user.MyCodeActivity;
import com.quaratia.gwst.app.activity.user.MyMemberActivity;
import com.quaratia.gwst.app.activity.user.ShareActivity;
import com.quaratia.gwst.app.activity.user.VideoActivity;
import com.quaratia.gwst.app.activity.user.address.AddAddressActivity;
import com.quaratia.gwst.app.activity.user.address.EditAddressActivity;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.bean.MyCodeBean;
import com.quaratia.gwst.app.order.AboutUsOrderActivity;
import com.quaratia.gwst.app.order.MemberLineActivity;
import com.quaratia.gwst.app.order.UnderLineDetailActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.WheelView;
import com.quaratia.gwst.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The user tab and the screens it opens. */
public class UserTabJobsTest extends AppTestCase {

	/**
	 * Static login fields and the stored user outlive a test. Resetting them here keeps one test's
	 * sign-in from leaking into the next.
	 */
	@Before
	public void signedOut() {
		MyApp.uid = null;
		MyApp.u = null;
		MyApp.login_name = null;
		SharedPreferencesUtil.clearUser(app());
		// Clearing lastShared lets assertNull in inviteFriends see only this test's shares, since
		// show() only overwrites the field.
		OnekeyShare.lastShared = null;
	}

	/** MainActivity with the user tab shown. */
	private static MainActivity userTab() {
		// setup() takes the activity through create, start and resume, so its tab buttons are laid
		// out and clickable.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.Btn_tab_user);
		return m;
	}

	/**
	 * Checking the target class first makes a wrong start fail with both class names, rather than
	 * building and testing the wrong screen.
	 */
	private static <T extends Activity> T open(Intent i, Class<T> c) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next activity started, waiting for it when a reply starts it. */
	private static Intent started(final Activity a) throws Exception {
		// A lambda cannot assign a local, so a one-slot array carries the caught intent out of the
		// condition.
		final Intent[] i = new Intent[1];
		// Once an intent is caught, the first clause short-circuits, so nextStarted is not called
		// again and the caught intent is kept.
		waitFor(() -> i[0] != null || (i[0] = nextStarted(a)) != null);
		return i[0];
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of an XListView, without its header and footer. */
	private static int rows(Activity a, int id) {
		// The adapter counts the header and footer too, so 4 items means 2 data rows, and an empty
		// list gives 0. Data row k sits at adapter position k.
		return list(a, id).getAdapter().getCount() - 2;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	// The dashboard's figures; a seller sees the store and seller rows, the prefs keep the scales.
	@Test
	public void dashboardShowsFiguresAndSellerRows() throws Exception {
		// This phone signs in the seller account, whose dashboard has the store, seller and ll_jd
		// rows.
		loginAs("13800000001");
		final MainActivity m = userTab();
		waitFor(() -> text(m, R.id.balance_Text).equals("800.00"));
		assertEquals("张三", text(m, R.id.loginName));
		assertEquals("200.00", text(m, R.id.amount_Txt));
		assertEquals("42", text(m, R.id.tv_zsq));
		assertEquals("5", text(m, R.id.tv_jd));
		assertEquals("商家结余：80.00", text(m, R.id.tv_other));
		assertEquals("会员结余：120.00", text(m, R.id.tv_other1));
		assertEquals(View.VISIBLE, m.findViewById(R.id.Row_store).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.Row_seller).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_jd).getVisibility());
		// The tab writes the scales and the balance into preferences as well. totalPoints holds
		// the same text the balance label shows.
		assertEquals("0.05", SharedPreferencesUtil.read(app(), "tidianScale"));
		assertEquals("1", SharedPreferencesUtil.read(app(), "pointsScale"));
		assertEquals("800.00", SharedPreferencesUtil.read(app(), "totalPoints"));

		// shown again: the figures are asked for anew
		ShopServer.find("users", "uid", "1").addProperty("totalPoints", 650.0);
		// Leaving the tab and coming back is what triggers the new request.
		click(m, R.id.Btn_tab_home);
		click(m, R.id.Btn_tab_user);
		// The number 650.0 comes back formatted with two decimals, as "650.00".
		waitFor(() -> text(m, R.id.balance_Text).equals("650.00"));
	}

	// A plain user has no store row, and sees who recommended them.
	@Test
	public void dashboardOfPlainUser() throws Exception {
		loginAs("13800000002");
		final MainActivity m = userTab();
		waitFor(() -> text(m, R.id.recommendStr).equals("推荐人：张三"));
		assertEquals(View.GONE, m.findViewById(R.id.Row_store).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.Row_seller).getVisibility());
		// A plain user's merchant-balance line is left empty, not hidden.
		assertEquals("", text(m, R.id.tv_other));
	}

	// A user the server does not know gets the signed-out figures.
	@Test
	public void dashboardOfUnknownUserShowsLoginPrompt() throws Exception {
		loginAs("13800000001");
		// The sign-in is kept, but u is swapped for a key the server has no user for. The tab then
		// falls back to the signed-out labels.
		MyApp.u = "u-gone";
		final MainActivity m = userTab();
		waitFor(() -> text(m, R.id.loginName).equals("点击登录"));
		assertEquals("¥0", text(m, R.id.balance_Text));
		assertEquals(View.GONE, m.findViewById(R.id.Row_store).getVisibility());
	}

	// The QR code page shows the user's promotion link and shares it.
	@Test
	public void promotionCodeOpensAndShares() throws Exception {
		loginAs("13800000001");
		MainActivity m = userTab();
		click(m, R.id.Row_code);
		// The code page is started only after its data arrives, so this waits instead of taking
		// the next intent at once.
		Intent i = started(m);
		MyCodeBean bean = (MyCodeBean) i.getSerializableExtra("KEY_DATA");
		// The bean travels in the intent and already carries the link with the invite code.
		assertTrue(bean.getLink().endsWith("inviteCode=A1001"));
		MyCodeActivity a = open(i, MyCodeActivity.class);
		// The WebView loads exactly the bean's link, unchanged.
		assertEquals(bean.getLink(), shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		click(a, R.id.Nav_Share);
		assertEquals("我的推广", OnekeyShare.lastShared.title);
		assertEquals("扫码注册示例应用，邀请码 A1001", OnekeyShare.lastShared.text);
		assertEquals(bean.getLink(), OnekeyShare.lastShared.url);
	}

	// The rows behind the login gate send a signed-out user to log in.
	@Test
	public void userRowsNeedLogin() throws Exception {
		// No loginAs here, so signedOut's reset state is in force for all four rows.
		MainActivity m = userTab();
		for (int id : new int[] { R.id.Row_code, R.id.Row_address, R.id.Row_video, R.id.Row_member }) {
			// Each gated row, clicked in turn, must start LoginActivity instead of its own screen.
			click(m, id);
			assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
		}
	}

	// The invitation text carries the invite code; clearing it is refused, an edited text is shared.
	@Test
	public void inviteFriends() throws Exception {
		loginAs("13800000001");
		MainActivity m = userTab();
		click(m, R.id.Row_share);
		final ShareActivity a = open(nextStarted(m), ShareActivity.class);
		waitFor(() -> text(a, R.id.EditText_con).contains("A1001"));
		// Whitespace only counts as empty: the send is refused with a toast, and nothing reaches
		// the share panel.
		type(a, R.id.EditText_con, "  ");
		click(a, R.id.submitBtn);
		waitForToast("请输入要分享的内容");
		assertNull(OnekeyShare.lastShared);
		type(a, R.id.EditText_con, "一起来赚积分");
		click(a, R.id.submitBtn);
		assertEquals("一起来赚积分", OnekeyShare.lastShared.text);
		// The edited text replaces the default, but the invite URL keeps the code.
		assertTrue(OnekeyShare.lastShared.url.endsWith("invite&inviteCode=A1001"));
	}

	// About us and the user agreement open their pages; the version row offers the update.
	@Test
	public void aboutUsAgreementAndVersion() throws Exception {
		// About-us needs no sign-in, so this test never calls loginAs.
		MainActivity m = userTab();
		click(m, R.id.Row_aboutus);
		AboutUsOrderActivity a = open(nextStarted(m), AboutUsOrderActivity.class);
		click(a, R.id.Row_aboutus);
		// Both page rows start AboutUsActivity with a TITLE and a LINK extra. Only the key in the
		// link differs.
		Intent about = started(a);
		assertEquals("关于我们", about.getStringExtra("TITLE"));
		assertTrue(about.getStringExtra("LINK").endsWith("/api/page?key=aboutus"));
		AboutUsActivity page = open(about, AboutUsActivity.class);
		assertEquals(about.getStringExtra("LINK"), shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl());

		click(a, R.id.Row_deal);
		Intent deal = started(a);
		assertEquals("用户协议", deal.getStringExtra("TITLE"));
		assertTrue(deal.getStringExtra("LINK").endsWith("/api/page?key=deal"));

		click(a, R.id.Row_version);
		// Requiring both the MessageTxt view and isShowing skips any dialog that lacks that view
		// or is not on screen yet.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.MessageTxt) != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(((TextView) d.findViewById(R.id.MessageTxt)).getText()).startsWith("1.1版本更新"));
	}

	// Empty feedback is refused on the phone; sent feedback is kept; a signed-out send is refused.
	@Test
	public void sendFeedback() throws Exception {
		// Built with no intent and no sign-in, the screen refuses the send and stays open.
		FeedbackActivity out = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(out, R.id.EditText_content, "希望多些商家");
		click(out, R.id.Btn_submit);
		waitForToast("请先登录");
		assertFalse(out.isFinishing());

		loginAs("13800000001");
		MainActivity m = userTab();
		click(m, R.id.Row_feedback);
		FeedbackActivity a = open(nextStarted(m), FeedbackActivity.class);
		// Submitting the empty field is refused before any request.
		click(a, R.id.Btn_submit);
		waitForToast("意见为空");
		type(a, R.id.EditText_content, "希望多些商家");
		click(a, R.id.Btn_submit);
		waitForToast("感谢您的反馈");
		assertTrue(a.isFinishing());
		JsonObject f = ShopServer.find("feedback", "content", "希望多些商家");
		assertEquals("1", f.get("uid").getAsString());
		// Exactly one row: neither refused send stored anything.
		assertEquals(1, ShopServer.table("feedback").size());
	}

	/** Drags a wheel of the picker down the list by the given number of items. */
	private static void spin(Dialog d, int id, int steps) {
		// Each item is 40dp, converted to pixels and truncated to whole pixels. At density 1.5
		// that is 60, and at 1.33 it is 53.
		WheelView w = (WheelView) d.findViewById(id);
		float y = 200, item = (int) (40 * w.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		// All three events share timestamp t. Only the y coordinate changes, so the gesture is a
		// pure vertical drag.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger moves up by steps items, which brings later items to the centre. At density 1
		// with steps 1, y goes from 200 to 160.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - steps * item, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - steps * item, 0));
	}

	// List, add with the region picker as the new default; no name, or no region, is refused.
	@Test
	public void addAddressWithRegionPicker() throws Exception {
		loginAs("13800000001");
		MainActivity m = userTab();
		click(m, R.id.Row_address);
		final MyAddressActivity list = open(nextStarted(m), MyAddressActivity.class);
		// Position 1 is the first data row, after the header.
		waitFor(() -> rows(list, R.id.xlistview) == 2);
		View row = list(list, R.id.xlistview).getAdapter().getView(1, null, null);
		assertEquals("浙江省杭州市西湖区文三路90号", String.valueOf(((TextView) row.findViewById(R.id.tv_address)).getText()));

		click(list, R.id.Btn_addNew);
		final AddAddressActivity a = open(nextStarted(list), AddAddressActivity.class);
		assertEquals("增加地址", text(a, R.id.Nav_Title));
		// With every field empty, the name check fires first.
		click(a, R.id.Btn_save);
		waitForToast("请输入用户名！");
		type(a, R.id.EditText_name, "王五");
		type(a, R.id.EditText_phone, "13900000003");
		type(a, R.id.EditText_addr, "中山路1号");
		// Name, phone and street are now filled, so the region is the only thing missing.
		click(a, R.id.Btn_save);
		waitForToast("请选择所在地区");

		click(a, R.id.tv_address);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_p) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Only the city and district wheels move, one step each. The province stays as first
		// shown.
		spin(picker, R.id.wheel_c, 1);
		spin(picker, R.id.wheel_x, 1);
		// OK writes the three chosen names into tv_address as one string and closes the picker.
		picker.findViewById(R.id.ok).performClick();
		assertEquals("浙江省宁波市鄞州区", text(a, R.id.tv_address));
		assertFalse(picker.isShowing());
		((android.widget.CheckBox) a.findViewById(R.id.cb_default)).setChecked(true);
		click(a, R.id.Btn_save);
		waitForToast("保存成功");
		assertTrue(a.isFinishing());
		JsonObject added = ShopServer.find("addresses", "userName", "王五");
		// The stored address is the region names followed by the street. areaId is the picked
		// district's id.
		assertEquals("浙江省宁波市鄞州区中山路1号", added.get("address").getAsString());
		assertEquals("330212", added.get("areaId").getAsString());
		assertEquals("1", added.get("isDefault").getAsString());
		// Saving a new default clears the flag on the earlier default row, so at most one row
		// stays default.
		assertEquals("0", ShopServer.find("addresses", "aid", "1").get("isDefault").getAsString());
	}

	// Edit keeps the stored region; delete asks first; pick mode hands the row back.
	@Test
	public void editDeleteAndPickAddress() throws Exception {
		loginAs("13800000001");
		// A KEY_ID extra puts the add screen into edit mode. It loads that row and changes its
		// title.
		Intent edit = new Intent(app(), AddAddressActivity.class).putExtra(AddAddressActivity.KEY_ID, "2");
		final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
		waitFor(() -> text(a, R.id.EditText_addr).equals("天童南路8号"));
		assertEquals("修改地址", text(a, R.id.Nav_Title));
		type(a, R.id.EditText_phone, "13800000009");
		click(a, R.id.Btn_save);
		waitForToast("保存成功");
		JsonObject row = ShopServer.find("addresses", "aid", "2");
		assertEquals("13800000009", row.get("cellPhone").getAsString());
		// The region is not picked again, yet it stays in the stored address, and the default flag
		// is left at 0.
		assertEquals("浙江省宁波市鄞州区天童南路8号", row.get("address").getAsString());
		assertEquals("0", row.get("isDefault").getAsString());

		// the edit-only screen saves the loaded region back with the address
		Intent editOnly = new Intent(app(), EditAddressActivity.class).putExtra(EditAddressActivity.KEY_ID, "2");
		// The areaId is read before the edit-only screen saves, so the check after it compares
		// against the loaded value.
		String area = row.get("areaId").getAsString();
		final EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, editOnly).setup().get();
		waitFor(() -> text(e, R.id.EditText_addr).equals("天童南路8号"));
		click(e, R.id.Btn_submit);
		waitFor(e::isFinishing);
		assertEquals(area, ShopServer.find("addresses", "aid", "2").get("areaId").getAsString());

		final MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		waitFor(() -> rows(list, R.id.xlistview) == 2);
		ListView lv = list(list, R.id.xlistview);
		// Adapter position 2 is the second data row, aid 2. Its edit button passes that id to the
		// next screen.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_edit).performClick();
		assertEquals("2", nextStarted(list).getStringExtra("KEY_ID"));
		// Delete on the first data row, aid 1, only opens a confirmation. The row goes only after
		// the positive button.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除吗？", String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(1, rows(list, R.id.xlistview));
		assertNull(ShopServer.find("addresses", "aid", "1"));

		// ACTION_FOR_RESULT turns a row click into a result instead of opening the editor.
		Intent pick = new Intent(app(), MyAddressActivity.class).putExtra(MyAddressActivity.KEY_ACTION, MyAddressActivity.ACTION_FOR_RESULT);
		final MyAddressActivity p = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
		waitFor(() -> rows(p, R.id.xlistview) == 1);
		// With one row left, position 1 is aid 2. Its bean carries the phone saved earlier in this
		// test.
		list(p, R.id.xlistview).performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		AddrBean b = (AddrBean) shadowOf(p).getResultIntent().getSerializableExtra(MyAddressActivity.KEY_DATA);
		assertEquals("2", b.getAid());
		assertEquals("13800000009", b.getPhone());
	}

	// Favourites list; a row opens the product; swiping out the delete button removes it.
	@Test
	public void favouritesOpenAndSwipeDelete() throws Exception {
		// This user's favourites hold one product. Its id, 3, goes to the product screen as an int
		// extra.
		loginAs("13800000002");
		MainActivity m = userTab();
		click(m, R.id.Row_collect);
		final CollectActivity a = open(nextStarted(m), CollectActivity.class);
		waitFor(() -> rows(a, R.id.smlistview) == 1);
		ListView lv = list(a, R.id.smlistview);
		lv.performItemClick(null, 1, 0);
		Intent product = nextStarted(a);
		assertEquals(IProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getIntExtra("PID_KEY", -1));

		ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		waitForToast("取消收藏成功");
		assertEquals(0, ShopServer.table("collects").size());
		// The server table empties right after the toast. The list redraws with no rows
		// afterwards, so this waits for it.
		waitFor(() -> rows(a, R.id.smlistview) == 0);
	}

	/** Adds a user invited by the parent (by u). */
	private static void member(String uid, String name, String parentU) {
		JsonObject u = new JsonObject();
		u.addProperty("uid", uid);
		// A user's u is "u-" plus its uid. Another row whose parentU is "u-3" is therefore linked
		// to uid 3.
		u.addProperty("u", "u-" + uid);
		u.addProperty("userName", name);
		u.addProperty("createDate", "2026-11-0" + uid);
		u.addProperty("parentU", parentU);
		ShopServer.table("users").add(u);
	}

	// Members by level from the invitation chain; a member opens their orders.
	@Test
	public void membersByLevel() throws Exception {
		// Users 3 and 5 share one parent key, and user 4 hangs under user 3. The test expects 3
		// and 5 on level two and 4 on level three, below the existing level-one member.
		member("3", "王五", "u-b71d02");
		member("4", "赵六", "u-3");
		member("5", "钱七", "u-b71d02");
		loginAs("13800000001");
		final MainActivity m = userTab();
		// The level-two count showing 2 means the tab has loaded the chain, including the rows
		// just added.
		waitFor(() -> "2".equals(String.valueOf(((TextView) m.findViewById(R.id.Row_two_member).findViewById(R.id.numTxt)).getText())));
		String[][] levels = { { "李四" }, { "王五", "钱七" }, { "赵六" } };
		int[] rowIds = { R.id.Row_one_member, R.id.Row_two_member, R.id.Row_three_member };
		for (int level = 1; level <= 3; level++) {
			click(m, rowIds[level - 1]);
			Intent i = nextStarted(m);
			// Each level row passes its level, 1 to 3, as KEY_TYPE.
			assertEquals(level, i.getIntExtra(MyMemberActivity.KEY_TYPE, 0));
			final MyMemberActivity a = open(i, MyMemberActivity.class);
			// Copied into a final local so the waitFor lambda can read it.
			final int n = levels[level - 1].length;
			waitFor(() -> rows(a, R.id.xlistview) == n);
			View first = list(a, R.id.xlistview).getAdapter().getView(1, null, null);
			assertEquals("昵称：" + levels[level - 1][0], String.valueOf(((TextView) first.findViewById(R.id.TextView_item_name)).getText()));
			if (level == 3) {
				// A level-three row names its parent, user 3, as its recommender.
				assertEquals("推荐上级：王五", String.valueOf(((TextView) first.findViewById(R.id.TextView_item_recommend)).getText()));
				list(a, R.id.xlistview).performItemClick(null, 1, 0);
				Intent line = nextStarted(a);
				assertEquals(MemberLineActivity.class.getName(), line.getComponent().getClassName());
				// The member's line screen gets the member's u, not its uid, plus the name as
				// title.
				assertEquals("u-4", line.getStringExtra("UID"));
				assertEquals("赵六", line.getStringExtra("TITLE"));
			}
		}
	}

	// A member's two tabs: no store orders (not a seller), then an offline sale to a third user, which the upline opens.
	@Test
	public void memberOfflineOrderDetail() throws Exception {
		member("3", "王五", "u-b71d02");
		// An empty parentU leaves user 4 outside the signed-in user's chain. It only appears as
		// the buyer.
		member("4", "赵六", "");
		JsonObject o = new JsonObject();
		// User 3 is the seller and user 4 the buyer of this one offline order.
		for (String[] kv : new String[][] { { "oid", "D2001" }, { "sellerU", "u-3" }, { "buyerU", "u-4" }, { "productName", "理发" },
				{ "num", "1" }, { "price", "50.00" }, { "totalPrice", "50.00" }, { "payType", "5" }, { "phone", "13800000004" },
				{ "userName", "赵六" }, { "remarks", "" }, { "imgs", "" }, { "createDate", "2026-11-05 10:00:00" } }) {
			o.addProperty(kv[0], kv[1]);
		}
		ShopServer.table("downOrders").add(o);
		loginAs("13800000001");
		Intent i = new Intent(app(), MemberLineActivity.class).putExtra("UID", "u-3").putExtra("TITLE", "王五");
		final MemberLineActivity a = Robolectric.buildActivity(MemberLineActivity.class, i).setup().get();
		// The first tab lists store orders. User 3 is not a seller, so the empty view shows and no
		// rows load.
		waitFor(() -> a.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(a, R.id.xlistview));
		// The second tab lists offline sales, where the order above appears as one row.
		click(a, R.id.tv_tab2);
		waitFor(() -> rows(a, R.id.xlistview) == 1);
		list(a, R.id.xlistview).performItemClick(null, 1, 0);
		Intent next = nextStarted(a);
		assertEquals("D2001", next.getStringExtra("OID"));
		final UnderLineDetailActivity d = open(next, UnderLineDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_product).equals("理发"));
		// The detail screen turns payType 5 into the label asserted here. The total is shown as a
		// price string with the currency sign.
		assertEquals("微信", text(d, R.id.tv_paytype));
		assertEquals("¥50.00", text(d, R.id.tv_total));
	}

	// The course list from the edu host; a course plays its video.
	@Test
	public void videoCoursesPlay() throws Exception {
		loginAs("13800000001");
		MainActivity m = userTab();
		click(m, R.id.Row_video);
		final VideoActivity a = open(nextStarted(m), VideoActivity.class);
		// Position 2 is the second course, whose id travels as a string extra.
		waitFor(() -> rows(a, R.id.xlistview) == 3);
		list(a, R.id.xlistview).performItemClick(null, 2, 0);
		Intent i = nextStarted(a);
		assertEquals("2", i.getStringExtra(""));
		final VideoPlayActivity p = open(i, VideoPlayActivity.class);
		final VideoView v = (VideoView) p.findViewById(R.id.videoView);
		// The player's URI is built from that id and is set after a reply, hence the wait.
		waitFor(() -> "http://edu.video-api.example/videos/2.mp4".equals(shadowOf(v).getVideoURIString()));

		// Id 99 gets no video address, so the player only shows a toast.
		Intent none = new Intent(app(), VideoPlayActivity.class).putExtra("", "99");
		Robolectric.buildActivity(VideoPlayActivity.class, none).setup();
		waitForToast("没有视频地址");
	}
}
