/*
 * Drives the shop app's buying flows end to end under Robolectric against ShopServer, then checks
 * both the screens and ShopServer's JSON tables to see what each step changed. Each test signs in
 * with loginAs, prepares server rows such as addresses and balances or local cart rows, opens an
 * activity with the extras the app's own screens send, clicks through it, and waits for
 * asynchronous replies with waitFor. Helpers such as pay, product, orderDetail and checkout bundle
 * the open-and-wait steps, so a test starts from a screen whose data has already arrived. The
 * local cart handler is emptied before each test, alongside the base class's server reset.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.integrate.EvaluateActivity;
import com.quaratia.gwst.app.activity.integrate.IPayAgainActivity;
import com.quaratia.gwst.app.activity.integrate.IProductDetailActivity;
import com.quaratia.gwst.app.activity.integrate.OrderDetailActivity;
import com.quaratia.gwst.app.activity.integrate.ShopProductPayActivity;
import com.quaratia.gwst.app.activity.pay.BinDingActivity;
import com.quaratia.gwst.app.activity.pay.IntegratePayActivity;
import com.quaratia.gwst.app.activity.score.ShopCartActivity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.activity.user.MyExchangeActivity;
import com.quaratia.gwst.app.activity.user.MyZuyongActivity;
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.IProductDetailBean;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.database.ShopCartHandler;
import com.quaratia.gwst.app.fragment.OrderFragment;
import com.quaratia.gwst.app.wxapi.WXPayEntryActivity;
import com.quaratia.gwst.stub.ShopServer;
import com.quaratia.gwst.stub.UserApi;

import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying, the cart, the order's phone, my orders, paying again, evaluating, rentals. */
public class BuyJobsTest extends AppTestCase {
	/**
	 * The u values of the two server users: loginAs("13800000001") is paired with U1 and
	 * loginAs("13800000002") with U2 throughout, as in address(U1) and address(U2).
	 */
	private static final String U1 = "u-a3f9c1", U2 = "u-b71d02";
	/**
	 * Local cart table reached through DBManager; tests read it directly to check what the cart
	 * screens stored or removed.
	 */
	private ShopCartHandler cart;

	/**
	 * Clears the local cart before every test, so rows added by one test do not turn up in the
	 * next test's row counts and totals.
	 */
	@Before
	public void emptyCart() {
		cart = DBManager.getInstance(app()).getShopCartHandler();
		cart.clearCart();
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist when this
	 * returns; replies to its first requests still need waitFor.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity hands out each started intent only once, so the lambda keeps the
	 * first non-null one in the array and stops asking; without that, an intent found in one
	 * polling round would be lost in the next.
	 */
	private static Intent waitStarted(final Activity a) throws Exception {
		final Intent[] i = new Intent[1];
		waitFor(() -> i[0] != null || (i[0] = nextStarted(a)) != null);
		return i[0];
	}

	private static String started(Intent i) {
		// Keeps only the simple class name: a short name like ".activity.MainActivity" loses
		// everything up to its last dot and becomes "MainActivity".
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Shortcut to ShopServer.find by table, key and value; orderDetailActions expects null once
	 * the matching row has been deleted.
	 */
	private static JsonObject row(String table, String key, Object value) {
		return ShopServer.find(table, key, value);
	}

	/**
	 * Reads one balance column of a user row as a double; the kinds used here are commisionPoints,
	 * rechargePoints and points.
	 */
	private static double money(String u, String kind) {
		return row("users", "u", u).get(kind).getAsDouble();
	}

	/**
	 * The final element of the orders array, taken as the order a flow has just created; with an
	 * empty table the index would be -1 and get would throw.
	 */
	private static JsonObject lastOrder() {
		List<JsonElement> all = ShopServer.table("orders").asList();
		return all.get(all.size() - 1).getAsJsonObject();
	}

	/** The user's default address on the server (one is added if the user has none). */
	private static JsonObject address(String u) {
		// Looks for this user's row whose isDefault reads "1"; getAsString also turns the number 1
		// into "1", so a row added below is matched on a later call.
		for (JsonElement e : ShopServer.table("addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("u").getAsString().equals(u) && "1".equals(a.get("isDefault").getAsString())) {
				return a;
			}
		}
		// No default address found: builds one with aid 900 plus the table's current size, e.g.
		// 903 when three addresses exist, and appends it so the pay screens have an address to
		// show.
		JsonObject a = new JsonObject();
		a.addProperty("aid", 900 + ShopServer.table("addresses").size());
		a.addProperty("u", u);
		a.addProperty("userName", "王五");
		a.addProperty("cellPhone", "13911112222");
		a.addProperty("address", "杭州市西湖区测试路1号");
		a.addProperty("isDefault", 1);
		ShopServer.table("addresses").add(a);
		return a;
	}

	private static void noAddress(String u) {
		// Removing through the iterator drops every address of the user in one pass without a
		// concurrent-modification failure, leaving the screens in their no-address case.
		for (Iterator<JsonElement> it = ShopServer.table("addresses").iterator(); it.hasNext();) {
			if (it.next().getAsJsonObject().get("u").getAsString().equals(u)) {
				it.remove();
			}
		}
	}

	/** The pay screen as ShopTypeDialog's buy button opens it. */
	private static ActivityController<IntegratePayActivity> pay(int pid, String specsId, String num) throws Exception {
		// Builds the extras ShopTypeDialog passes: the product bean parsed from the server row,
		// its buy-order count and hot flag, and the spec id and quantity as strings; pass "" as
		// specsId for a product without specs.
		IProductDetailBean b = ShopServer.GSON.fromJson(row("products", "pid", pid), IProductDetailBean.class);
		Intent i = new Intent(app(), IntegratePayActivity.class).putExtra("DATA_KEY", b).putExtra("BUYNUMORDER_KEY", b.getBuyNumOrder())
				.putExtra("SPECID", specsId).putExtra("SPECNUM", num).putExtra("ISHOT", b.getIshot());
		// Returns the controller rather than the activity, so callers can drive pause and resume
		// later, as the WeChat round does.
		ActivityController<IntegratePayActivity> c = Robolectric.buildActivity(IntegratePayActivity.class, i).setup();
		final Activity a = c.get();
		// Done once the third-party amount has left ¥0.00, meaning the price has loaded, or once
		// the screen has closed itself, which is what a refused order such as short stock does.
		waitFor(() -> a.isFinishing() || !text(a, R.id.tv_third_money).equals("¥0.00"));
		return c;
	}

	private static Activity product(int pid) throws Exception {
		// Waits for both the title text and the buy button's listener, so specDialog can click the
		// button straight away.
		final Activity a = open(IProductDetailActivity.class, new Intent(app(), IProductDetailActivity.class).putExtra("PID_KEY", pid));
		waitFor(() -> text(a, R.id.SnameTxt_de).length() > 0 && a.findViewById(R.id.submitBtn).hasOnClickListeners());
		return a;
	}

	/** Opens the spec dialog from the product page and picks the spec at index. */
	private static Dialog specDialog(Activity p, int index) {
		click(p, R.id.submitBtn);
		// The child index follows the flow layout's order; for product 1, index 1 is spec 12, as
		// buyNowPaysFromBalance asserts.
		Dialog d = ShadowDialog.getLatestDialog();
		((android.view.ViewGroup) d.findViewById(R.id.flowlayout)).getChildAt(index).findViewById(R.id.textview).performClick();
		return d;
	}

	private static Activity orderDetail(int oid) throws Exception {
		// Opens an order's detail by oid and waits until the order number has been filled in from
		// the server reply.
		final Activity a = open(OrderDetailActivity.class, new Intent(app(), OrderDetailActivity.class).putExtra("KEY_OID", oid));
		waitFor(() -> text(a, R.id.order_id).length() > 0);
		return a;
	}

	private static void confirm() {
		// Presses the positive button of the latest alert dialog, then idles the main looper so
		// work posted by the button gets going before the test waits on it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity a) {
		// The screen's XListView; its adapter is a HeaderViewListAdapter with the pull-to-refresh
		// header at position 0.
		return (ListView) a.findViewById(R.id.xlistview);
	}

	private static int rows(ListView l) {
		// Counts only the data rows by unwrapping the header adapter; that is why item clicks and
		// getView calls in these tests use position 1 for the first row.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	// Spec and quantity in the dialog; the address, price and balance pre-filled; paid in full from the balance.
	@Test
	public void buyNowPaysFromBalance() throws Exception {
		// Worked figures: U1 starts with a balance of 500.00 and commission of 120.00, as the
		// screen shows; two of spec 12 come to 356.0, i.e. 178.0 each.
		loginAs("13800000001");
		JsonObject addr = address(U1);
		Activity p = product(1);
		Dialog d = specDialog(p, 1);
		// dialog_shop_up raises the quantity from 1 to 2; dialog_team_buy then starts the pay
		// screen from the product page.
		d.findViewById(R.id.dialog_shop_up).performClick();
		d.findViewById(R.id.dialog_team_buy).performClick();
		Intent i = nextStarted(p);
		assertEquals("12", i.getStringExtra("SPECID"));
		assertEquals("2", i.getStringExtra("SPECNUM"));

		final Activity a = open(IntegratePayActivity.class, i);
		waitFor(() -> text(a, R.id.moneyTxt).equals("500.00"));
		assertEquals("特辣", text(a, R.id.tv_spec));
		assertEquals("¥356.0", text(a, R.id.TotalPriceTxt));
		assertEquals(addr.get("address").getAsString(), text(a, R.id.tv_address));
		assertEquals("120.00", text(a, R.id.UmoneyTxtSUM));
		assertEquals("138****0001", text(a, R.id.PhoneTxt));
		// Choosing the balance hides the third-party options, since the balance covers the whole
		// price.
		click(a, R.id.tv_choose_pay);
		assertEquals(View.GONE, a.findViewById(R.id.payWayView1).getVisibility());
		click(a, R.id.submitBtn);
		Intent main = waitStarted(a);
		assertEquals("MainActivity", started(main));
		assertEquals(2, main.getIntExtra("KEY_ACTION", 0));

		JsonObject o = lastOrder();
		assertEquals(2, o.get("status").getAsInt());
		assertEquals(356.0, o.get("totalPrice").getAsDouble(), 0.001);
		assertEquals(addr.get("address").getAsString(), o.get("myOrderAddress").getAsString());
		// 20% of the total from commission, the rest from the recharge balance
		assertEquals(48.8, money(U1, "commisionPoints"), 0.001);
		assertEquals(215.2, money(U1, "rechargePoints"), 0.001);
		// Checks spec index 1, spec 12, and the product's overall inventory after the two were
		// sold.
		assertEquals("18", row("products", "pid", 1).getAsJsonArray("specsArr").get(1).getAsJsonObject().get("stock").getAsString());
		assertEquals(48, row("products", "pid", 1).get("inventory").getAsInt());
	}

	// Without a balance the third party pays; the Alipay, WeChat Pay and UnionPay stand-ins answer unpaid.
	@Test
	public void buyNowThirdPartiesLeaveOrderUnpaid() throws Exception {
		loginAs("13800000002");
		address(U2);
		// Id 0 means no click, keeping the screen's default third party, recorded as payType 1;
		// WeChat Pay and UnionPay are recorded as 5 and 2.
		int[] ids = { 0, R.id.pay_btn_wx, R.id.pay_btn_yl };
		String[] types = { "1", "5", "2" };
		for (int k = 0; k < 3; k++) {
			// Each round opens a new pay screen for one of spec 11 at 168.0; U2 has no balance, so
			// the balance option stays disabled.
			ActivityController<IntegratePayActivity> c = pay(1, "11", "1");
			Activity a = c.get();
			assertFalse(a.findViewById(R.id.tv_choose_pay).isEnabled());
			assertEquals("¥168.0", text(a, R.id.tv_third_money));
			if (ids[k] != 0) {
				click(a, ids[k]);
			}
			click(a, R.id.submitBtn);
			Intent next = waitStarted(a);
			// WeChat goes through WXPayEntryActivity; opening it, then pausing and resuming the
			// pay screen, lets the pay screen go on to MainActivity, which is awaited as the next
			// started intent.
			if (k == 1) {
				assertEquals("WXPayEntryActivity", started(next));
				open(WXPayEntryActivity.class, next);
				c.pause().resume();
				next = waitStarted(a);
			}
			assertEquals("MainActivity", started(next));
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			JsonObject o = lastOrder();
			assertEquals(U2, o.get("u").getAsString());
			// Status 1 is the unpaid order; buyNowPaysFromBalance sees status 2 for a paid one.
			assertEquals(1, o.get("status").getAsInt());
			assertEquals(types[k], o.get("payType").getAsString());
		}
		// Three unpaid orders of one each leave spec 11 at 27, and checkoutCartWithPoints leaves
		// 28 after two orders of one, so stock is taken when an order is created, paid or not.
		assertEquals("27", row("products", "pid", 1).getAsJsonArray("specsArr").get(0).getAsJsonObject().get("stock").getAsString());
	}

	// What the server or the form refuses: no address, stock short, balance gone before submitting.
	@Test
	public void buyNowRefusals() throws Exception {
		loginAs("13800000002");
		// With all U2 addresses removed, submit is refused with a toast directly after the click,
		// with no wait.
		noAddress(U2);
		Activity a = pay(1, "11", "1").get();
		click(a, R.id.submitBtn);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		// Two of spec 42 of product 4 exceed its stock; pay() returns once the screen is
		// finishing, by which time the toast has shown.
		a = pay(4, "42", "2").get();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		loginAs("13800000001");
		address(U1);
		int before = ShopServer.table("orders").size();
		// Product 2 has no spec, hence the empty id. The balance is zeroed on the server only
		// after the screen has loaded it, so the refusal comes at submit and no order is added.
		a = pay(2, "", "1").get();
		row("users", "u", U1).addProperty("rechargePoints", 0.0);
		click(a, R.id.tv_choose_pay);
		click(a, R.id.submitBtn);
		waitForToast("余额不足");
		assertEquals(before, ShopServer.table("orders").size());
	}

	// The dialog's cart button stores the product with the chosen spec; the badge counts rows.
	@Test
	public void addToCart() throws Exception {
		loginAs("13800000001");
		Activity p = product(1);
		// Two adds of the same product and spec merge into one row with num 2, and the badge,
		// which counts rows, shows 1.
		specDialog(p, 1).findViewById(R.id.dialog_team_cart).performClick();
		specDialog(p, 1).findViewById(R.id.dialog_team_cart).performClick();
		CartItemBean b = cart.getCartItem(1);
		assertEquals("12", b.getSid());
		assertEquals(2, b.getNum());
		assertEquals("双人火锅套餐", b.getTitle());
		assertEquals("1", text(p, R.id.TextView_cart_count));
	}

	private void putCart(int pid, String sid, String price, int num) {
		CartItemBean b = new CartItemBean();
		b.setId(pid);
		b.setSid(sid);
		b.setPrice(price);
		b.setNum(num);
		b.setTitle(row("products", "pid", pid).get("title").getAsString());
		cart.addCartItem(b);
	}

	// + and −, long-press delete, clear; an empty cart and a signed-out user cannot submit.
	@Test
	public void manageCart() throws Exception {
		loginAs("13800000001");
		// Worked: 168×2 + 199 + 899 = 1434.00.
		putCart(1, "11", "168.00", 2);
		putCart(4, "41", "199.00", 1);
		putCart(6, "", "899.00", 1);
		Activity a = open(ShopCartActivity.class, new Intent(app(), ShopCartActivity.class));
		ListView l = list(a);
		assertEquals(3, rows(l));
		assertEquals("1434.00元", text(a, R.id.TextView_totalPrice));
		// Position 1 is the first data row, pid 1; + takes it to 3 and the total to 504 + 199 +
		// 899 = 1602.
		l.getAdapter().getView(1, null, l).findViewById(R.id.ImageView_item_add).performClick();
		assertEquals(3, cart.getCartItem(1).getNum());
		assertEquals("1602.00元", text(a, R.id.TextView_totalPrice));
		// − on the pid 4 row at quantity 1 removes the row rather than leaving 0; the total falls
		// by 199 to 1403.
		l.getAdapter().getView(2, null, l).findViewById(R.id.ImageView_item_minus).performClick();
		assertNull(cart.getCartItem(4));
		assertEquals(2, rows(l));
		assertEquals("1403.00元", text(a, R.id.TextView_totalPrice));

		// Long press on position 2, now pid 6, opens a dialog whose left button deletes the row:
		// 1403 − 899 = 504.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_leftbtn).performClick();
		assertNull(cart.getCartItem(6));
		assertEquals(1, rows(l));
		assertEquals("504.00元", text(a, R.id.TextView_totalPrice));

		click(a, R.id.nav_right);
		assertEquals("是否清空购物车？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		assertEquals(0, cart.getCount());
		click(a, R.id.Btn_submit);
		assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());

		// With the cart already empty, clearing uid still leads to LoginActivity rather than the
		// empty-cart toast, so the sign-in check comes first.
		MyApp.uid = null;
		click(a, R.id.Btn_submit);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** The cart's submit opens the cart checkout; waits for its preview. */
	private Activity checkout() throws Exception {
		// The price text ending in "元" marks the checkout preview as loaded.
		Activity c = open(ShopCartActivity.class, new Intent(app(), ShopCartActivity.class));
		click(c, R.id.Btn_submit);
		Intent i = nextStarted(c);
		assertEquals(ShopProductPayActivity.class.getName(), i.getComponent().getClassName());
		final Activity a = open(ShopProductPayActivity.class, i);
		waitFor(() -> text(a, R.id.TextView_item_price).endsWith("元"));
		return a;
	}

	// The cart checked out and paid in full with points.
	@Test
	public void checkoutCartWithPoints() throws Exception {
		loginAs("13800000001");
		JsonObject addr = address(U1);
		putCart(1, "11", "168.00", 1);
		putCart(4, "41", "199.00", 1);
		Activity a = checkout();
		// 168 + 199 = 367.0; recommend_Btn then applies the 300 points, leaving 67 to pay.
		assertEquals("367.0元", text(a, R.id.TextView_item_price));
		assertEquals(addr.get("address").getAsString(), text(a, R.id.TextView_userAddress));
		click(a, R.id.recommend_Btn);
		assertEquals("¥67.00", text(a, R.id.TextView_item_money));
		// 300 points < 367: the rest goes to Alipay, whose stand-in answers unpaid
		click(a, R.id.Btn_submit);
		Intent next = waitStarted(a);
		assertEquals(MyExchangeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The cart is emptied once the order is placed, even though payment failed, and the points
		// stay at 300 as the order is unpaid.
		assertEquals(0, cart.getCount());
		JsonObject o = lastOrder();
		assertEquals(1, o.get("status").getAsInt());
		assertEquals(300.0, money(U1, "points"), 0.001);

		putCart(1, "11", "168.00", 1);
		a = checkout();
		// One of spec 11 at 168 fits within 300 points, so the pay-type row hides and points pay
		// alone: 300 − 168 = 132.
		click(a, R.id.recommend_Btn);
		assertEquals(View.GONE, a.findViewById(R.id.ll_payType).getVisibility());
		click(a, R.id.Btn_submit);
		assertEquals("MainActivity", started(waitStarted(a)));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, lastOrder().get("status").getAsInt());
		assertEquals(132.0, money(U1, "points"), 0.001);
		assertEquals("28", row("products", "pid", 1).getAsJsonArray("specsArr").get(0).getAsJsonObject().get("stock").getAsString());
	}

	// Without an address the cart cannot be submitted.
	@Test
	public void checkoutCartNeedsAddress() throws Exception {
		loginAs("13800000002");
		noAddress(U2);
		putCart(1, "11", "168.00", 1);
		Activity a = checkout();
		// The user-info line shows the address prompt in place of an address, and the cart row is
		// kept after the refused submit.
		assertEquals("请选择地址", text(a, R.id.TextView_userInfo));
		click(a, R.id.Btn_submit);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cart.getCount());
	}

	// Bind a new phone for the order with the code the server sent; the pay screen shows it.
	@Test
	public void bindOrderPhone() throws Exception {
		loginAs("13800000001");
		address(U1);
		Activity p = pay(2, "", "1").get();
		click(p, R.id.NewPhoneTxt);
		Intent i = nextStarted(p);
		assertEquals(BinDingActivity.class.getName(), i.getComponent().getClassName());
		Activity b = open(BinDingActivity.class, i);
		// The checks run in order: empty phone, then a code request, a wrong code, and finally the
		// right one.
		click(b, R.id.Btn_OK);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) b.findViewById(R.id.EditText_phone)).setText("13900000009");
		click(b, R.id.Btn_acode);
		waitForToast("发送成功");
		((EditText) b.findViewById(R.id.EditText_acode)).setText("000000x");
		click(b, R.id.Btn_OK);
		waitForToast("验证码错误");
		((EditText) b.findViewById(R.id.EditText_acode)).setText(UserApi.lastCode("13900000009"));
		// The code UserApi.lastCode returns for the number is accepted; the screen finishes with
		// RESULT_OK and the user's phone changes on the server.
		click(b, R.id.Btn_OK);
		waitFor(b::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals("13900000009", row("users", "u", U1).get("cellPhone").getAsString());
		// Hands BinDingActivity's result back to the pay screen, which then shows the new number
		// masked.
		shadowOf(p).receiveResult(i, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		assertEquals("139****0009", text(p, R.id.PhoneTxt));
	}

	// The Orders tab lists my orders, filtered by status; a row opens its detail.
	@Test
	public void ordersTabFiltersByStatus() throws Exception {
		loginAs("13800000001");
		MainActivity m = open(MainActivity.class, new Intent(app(), MainActivity.class));
		click(m, R.id.Btn_tab_order);
		View v = null;
		// Picks the OrderFragment's view from the attached fragments; if there were several, the
		// last one would win.
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			v = f instanceof OrderFragment ? f.getView() : v;
		}
		final ListView l = (ListView) v.findViewById(R.id.xlistview);
		// U1 owns seven orders; the unpaid filter leaves oid 1, and mable leaves order 3 with
		// status 3.
		waitFor(() -> rows(l) == 7);
		v.findViewById(R.id.obligation_Btn).performClick();
		waitFor(() -> rows(l) == 1);
		l.performItemClick(null, 1, 1);
		assertEquals(1, nextStarted(m).getIntExtra("KEY_OID", 0));
		v.findViewById(R.id.mable_Btn).performClick();
		waitFor(() -> rows(l) == 1 && ((BuyOrderListBean) l.getAdapter().getItem(1)).getStatus() == 3);
		l.performItemClick(null, 1, 1);
		assertEquals(3, nextStarted(m).getIntExtra("KEY_OID", 0));
	}

	// Cancel an unpaid order, delete a finished one, confirm receipt, ask for the deposit back; others' orders stay hidden.
	@Test
	public void orderDetailActions() throws Exception {
		loginAs("13800000001");
		final Activity a = orderDetail(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_btn).getVisibility());
		// Cancelling asks first; after confirm the button row hides and the server sets status 6.
		click(a, R.id.cancle);
		confirm();
		waitFor(() -> a.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
		assertEquals(6, row("orders", "oid", 1).get("status").getAsInt());

		Activity done = orderDetail(5);
		// Deleting order 5 closes the screen and removes its row from the server.
		click(done, R.id.delete2);
		confirm();
		waitFor(done::isFinishing);
		assertNull(row("orders", "oid", 5));

		Activity shipped = orderDetail(3);
		assertEquals("确定收货", text(shipped, R.id.tv_btn));
		// Confirming receipt of shipped order 3 sets status 4 and closes the screen.
		click(shipped, R.id.tv_btn);
		waitForToast("确认收货成功");
		assertTrue(shipped.isFinishing());
		assertEquals(4, row("orders", "oid", 3).get("status").getAsInt());

		// Order 4 shows no deposit button; rental order 7 does, and after applying, its text
		// switches to the pending wording.
		assertEquals(View.GONE, orderDetail(4).findViewById(R.id.shuhui_btn).getVisibility());
		final Activity rent = orderDetail(7);
		assertEquals("申请退还押金", text(rent, R.id.shuhui_btn));
		click(rent, R.id.shuhui_btn);
		waitForToast("申请成功");
		waitFor(() -> text(rent, R.id.shuhui_btn).equals("押金退还申请中"));

		// Order 8 belongs to U2, so U1 is told it does not exist.
		open(OrderDetailActivity.class, new Intent(app(), OrderDetailActivity.class).putExtra("KEY_OID", 8));
		waitForToast("订单不存在");
	}

	// "立即付款" on an unpaid order opens pay-again; the balance pays it, or Alipay leaves it unpaid.
	@Test
	public void payOrderAgain() throws Exception {
		loginAs("13800000001");
		Activity d = orderDetail(1);
		// giveok is the pay-now button of an unpaid order and starts IPayAgainActivity.
		click(d, R.id.giveok);
		Intent i = nextStarted(d);
		assertEquals(IPayAgainActivity.class.getName(), i.getComponent().getClassName());
		final Activity a = open(IPayAgainActivity.class, i);
		waitFor(() -> text(a, R.id.moneyTxt).equals("500.00"));
		assertTrue(a.findViewById(R.id.tv_choose_pay).isSelected());
		click(a, R.id.submitBtn);
		assertEquals("MainActivity", started(waitStarted(a)));
		assertEquals(2, row("orders", "oid", 1).get("status").getAsInt());
		// Worked: the two drops, 33.6 and 134.4, add up to 168; 20% of 168 is 33.6, so 120 − 33.6
		// = 86.4 and 500 − 134.4 = 365.6.
		assertEquals(86.4, money(U1, "commisionPoints"), 0.001);
		assertEquals(365.6, money(U1, "rechargePoints"), 0.001);

		loginAs("13800000002");
		d = orderDetail(8);
		click(d, R.id.giveok);
		final Activity b = open(IPayAgainActivity.class, nextStarted(d));
		// U2's order 8 goes to the default third party for 178.0 and stays at status 1 after the
		// failure.
		waitFor(() -> text(b, R.id.tv_third_money).equals("¥178.0"));
		click(b, R.id.submitBtn);
		assertEquals("MainActivity", started(waitStarted(b)));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, row("orders", "oid", 8).get("status").getAsInt());
	}

	// Evaluate a received order; the product's comments show it; a done order cannot be evaluated again.
	@Test
	public void evaluateOrder() throws Exception {
		loginAs("13800000001");
		Activity d = orderDetail(4);
		assertEquals("立即评价", text(d, R.id.tv_btn));
		click(d, R.id.tv_btn);
		Activity a = open(EvaluateActivity.class, nextStarted(d));
		// Validation runs in order: empty content first, then a zero rating, then the request.
		click(a, R.id.Btn_evaluate);
		assertEquals("请输入您的评价！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.EditText_content)).setText("做工不错，很暖和");
		click(a, R.id.Btn_evaluate);
		assertEquals("请输入您的评分！", ShadowToast.getTextOfLatestToast());
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		click(a, R.id.Btn_evaluate);
		waitForToast("评价成功");
		assertTrue(a.isFinishing());
		// Status 5 marks the order evaluated; product 6's page then counts one review with this
		// text.
		assertEquals(5, row("orders", "oid", 4).get("status").getAsInt());

		final Activity p = product(6);
		waitFor(() -> text(p, R.id.CommNumTxt).equals("1人评价"));
		assertEquals("做工不错，很暖和", text(p, R.id.message));

		Activity again = orderDetail(4);
		// CommView reopens the evaluate form for the same order, and the server refuses the second
		// evaluation.
		click(again, R.id.CommView);
		Activity e = open(EvaluateActivity.class, nextStarted(again));
		((EditText) e.findViewById(R.id.EditText_content)).setText("再评一次");
		((RatingBar) e.findViewById(R.id.ratingBar)).setRating(5);
		click(e, R.id.Btn_evaluate);
		waitForToast("该订单已评价");
	}

	// My rentals list the rental orders; a row opens the rental's detail with its deposit.
	@Test
	public void myRentals() throws Exception {
		loginAs("13800000001");
		// KEY_TITLE gives the list its title; U1's only rental is order 7.
		Activity a = open(MyZuyongActivity.class, new Intent(app(), MyZuyongActivity.class).putExtra("KEY_TITLE", "我的租用"));
		final ListView l = list(a);
		waitFor(() -> rows(l) == 1);
		l.performItemClick(null, 1, 1);
		Intent i = nextStarted(a);
		assertEquals(7, i.getIntExtra("KEY_OID", 0));
		Activity d = open(OrderDetailActivity.class, i);
		// For a rental, the detail screen changes its title and shows the deposit block; the
		// amount arrives after loading.
		assertEquals("租用订单详情", text(d, R.id.Nav_Title));
		waitFor(() -> text(d, R.id.order_yajin).startsWith("¥2000"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.linearlayoutyajin).getVisibility());
	}
}
