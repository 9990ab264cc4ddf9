/*
 * Drives the points mall screens end to end under Robolectric against the ShopServer tables. Each
 * test opens an activity with an Intent, waits for its asynchronous loads, clicks views, then
 * checks both the screen text and the rows the server stored. The exchange cart lives in the app's
 * local database through CartHandler and is read by the product, cart and pay screens alike, so
 * the @Before step empties it and logs out, and each test that needs a user calls loginAs itself.
 * PayTask.paid is static state that tests set to true only where a third-party payment must
 * succeed, so it is reset after every test.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.score.CartActivity;
import com.quaratia.gwst.app.activity.score.ScoreEvaluateActivity;
import com.quaratia.gwst.app.activity.score.ScoreEvaluateDetailActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductAgainPayActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductDetailActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductListActivity;
import com.quaratia.gwst.app.activity.score.ScoreProductPayActivity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.activity.user.MyExchangeActivity;
import com.quaratia.gwst.app.activity.user.MyExchangeOrderDetailActivity;
import com.quaratia.gwst.app.activity.user.MyScoreActivity;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.ScoreProductListBean;
import com.quaratia.gwst.app.database.CartHandler;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.order.ExchangeActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.stub.ShopServer;

import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The points mall, the exchange cart, points orders, my exchanges, points for balance. */
public class PointsJobsTest extends AppTestCase {
	/**
	 * Id of the user row that the login 13800000001 maps to in the users table; the points lookups
	 * after loginAs("13800000001") read this row.
	 */
	private static final String U1 = "u-a3f9c1";
	private CartHandler cart;

	@Before
	public void emptyCart() {
		// Clearing first means every cart count and total below starts from zero, whatever an
		// earlier test left.
		cart = DBManager.getInstance(app()).getCartHandler();
		cart.clearCart();
		// Both fields are cleared so each test starts logged out; screens that gate on login then
		// open LoginActivity first.
		MyApp.uid = null;
		MyApp.u = null;
	}

	@After
	public void unpaid() {
		// A test that set it true would otherwise make a later test's third-party payment succeed.
		PayTask.paid = false;
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs the activity through create, start, resume and visible, so its views exist
		// and its first requests are sent when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent started(Activity a, Class<?> c) throws Exception {
		// Starts can come from network callbacks, so poll until one is recorded before popping it;
		// the class check fails the test if a different screen was opened.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = nextStarted(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, such as the dialog's dismissal
		// and the list refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter rows(Activity a) {
		// The xlistview wraps its data adapter with header views, so the wrapped adapter counts
		// data rows alone; positions passed to performItemClick still count those headers.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
	}

	private static double points(String u) {
		return ShopServer.find("users", "u", u).get("points").getAsDouble();
	}

	private static JsonObject order(Object oid) {
		return ShopServer.find("storeOrders", "oid", oid);
	}

	private static JsonObject lastOrder() {
		JsonArray t = ShopServer.table("storeOrders");
		// New orders are appended, so the last element is the one the test just created.
		return t.get(t.size() - 1).getAsJsonObject();
	}

	private static CartItemBean item(int pid, String price, int num) {
		CartItemBean b = new CartItemBean();
		b.setId(pid);
		b.setPrice(price);
		b.setNum(num);
		b.setTitle("商品" + pid);
		return b;
	}

	private static Activity payScreen(String pitems) throws Exception {
		final Activity a = open(ScoreProductPayActivity.class, new Intent(app(), ScoreProductPayActivity.class).putExtra("KEY_PITEMS", pitems));
		// The price text gains its points suffix only once the order details have loaded, so this
		// wait marks the screen as ready.
		waitFor(() -> text(a, R.id.TextView_item_price).endsWith("积分"));
		return a;
	}

	private static Activity detail(String oid) throws Exception {
		final Activity a = open(MyExchangeOrderDetailActivity.class, new Intent(app(), MyExchangeOrderDetailActivity.class).putExtra("KEY_OID", oid));
		// The order id appears with the JF prefix only after the detail request returns.
		waitFor(() -> text(a, R.id.order_id).startsWith("JF"));
		return a;
	}

	@Test
	public void pointsMallFromTheExchangeScreen_byCategory() throws Exception {
		Activity ex = open(ExchangeActivity.class, new Intent(app(), ExchangeActivity.class));
		assertEquals("积分商城", text(ex, R.id.nav_right));
		click(ex, R.id.nav_right);
		final Activity a = open(ScoreProductListActivity.class, started(ex, ScoreProductListActivity.class));
		// Four products across all categories before any filter is chosen.
		waitFor(() -> rows(a).getCount() == 4);

		final ListView cates = (ListView) a.findViewById(R.id.ListView_cate);
		final ListView subs = (ListView) a.findViewById(R.id.ListView_subcate);
		waitFor(() -> cates.getAdapter().getCount() == 3 && subs.getAdapter().getCount() == 1);
		click(a, R.id.Btn_cate);
		// Choosing category position 2 reloads the sub-category list, which then offers two
		// entries; the first narrows the products to the two titles checked below.
		cates.performItemClick(null, 2, 2);
		waitFor(() -> subs.getAdapter().getCount() == 2);
		subs.performItemClick(null, 0, 0);
		waitFor(() -> rows(a).getCount() == 2);
		assertEquals("快充数据线", ((ScoreProductListBean) rows(a).getItem(0)).getTitle());
		assertEquals("移动电源", ((ScoreProductListBean) rows(a).getItem(1)).getTitle());

		ListView list = (ListView) a.findViewById(R.id.xlistview);
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		assertEquals("4", started(a, ScoreProductDetailActivity.class).getStringExtra("PID_KEY"));
		click(a, R.id.nav_right);
		started(a, CartActivity.class);
	}

	@Test
	public void productAddToCart_commentsAndBuy() throws Exception {
		final Activity a = open(ScoreProductDetailActivity.class, new Intent(app(), ScoreProductDetailActivity.class).putExtra("PID_KEY", "1"));
		waitFor(() -> text(a, R.id.titleTxt).equals("不锈钢保温杯") && text(a, R.id.numCommTxt).equals("2人评价"));
		assertEquals("4.5分", text(a, R.id.commScoreTxt));
		// No units are chosen yet, so the sum starts at 0.00.
		assertEquals("合计0.00积分", text(a, R.id.TextView_sum));

		click(a, R.id.AddView);
		click(a, R.id.AddView);
		// Each AddView click adds one unit of pid 1 to the cart: 2 × 120 = 240 points.
		assertEquals(2, cart.getCartItem(1).getNum());
		assertEquals("2", text(a, R.id.TextView_cart_count));
		assertEquals("合计240.00积分", text(a, R.id.TextView_sum));

		// Submitting while logged out opens the login screen instead of paying; after loginAs the
		// same button passes the cart as a JSON array of pid and num.
		click(a, R.id.Btn_submit);
		started(a, LoginActivity.class);
		loginAs("13800000001");
		click(a, R.id.Btn_submit);
		assertEquals("[{\"pid\":1,\"num\":2}]", started(a, ScoreProductPayActivity.class).getStringExtra("KEY_PITEMS"));

		click(a, R.id.ll_onclickComment);
		assertEquals("1", started(a, ScoreEvaluateDetailActivity.class).getStringExtra("PID_KEY"));

		// A fresh detail screen starts from the two units left in the cart above, so after
		// submitBtn the sum reflects three: 3 × 120 = 360.
		final Activity again = open(ScoreProductDetailActivity.class, new Intent(app(), ScoreProductDetailActivity.class).putExtra("PID_KEY", "1"));
		waitFor(() -> text(again, R.id.titleTxt).equals("不锈钢保温杯"));
		click(again, R.id.submitBtn);
		assertEquals("合计360.00积分", text(again, R.id.TextView_sum));
	}

	@Test
	public void exchangeCart() throws Exception {
		CartActivity a = open(CartActivity.class, new Intent(app(), CartActivity.class));
		loginAs("13800000001");
		// Checked before anything is added, so the empty-cart toast fires even when logged in.
		click(a, R.id.Btn_submit);
		assertTrue(ShadowToast.showedToast("兑换车为空"));

		cart.addCartItem(item(1, "120", 2));
		cart.addCartItem(item(3, "80", 1));
		// Logging out and building a new activity makes the screen read the two rows just written:
		// 2 × 120 + 1 × 80 = 320.
		MyApp.uid = null;
		a = Robolectric.buildActivity(CartActivity.class).setup().get();
		assertEquals("320.00积分", text(a, R.id.TextView_totalPrice));
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// getHeaderViewsCount skips the header to reach the first item row, pid 1; one more unit
		// gives 3 × 120 + 80 = 440.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ImageView_item_add).performClick();
		assertEquals("440.00积分", text(a, R.id.TextView_totalPrice));
		assertEquals(3, cart.getCartItem(1).getNum());

		click(a, R.id.Btn_submit);
		started(a, LoginActivity.class);
		loginAs("13800000001");
		click(a, R.id.Btn_submit);
		// Rows are sent in cart order with their current quantities.
		assertEquals("[{\"pid\":1,\"num\":3},{\"pid\":3,\"num\":1}]", started(a, ScoreProductPayActivity.class).getStringExtra("KEY_PITEMS"));

		click(a, R.id.nav_right);
		// nav_right asks for confirmation; only the positive button clears every cart row and
		// resets the total.
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, cart.getCart().size());
		assertEquals("0.00积分", text(a, R.id.TextView_totalPrice));
	}

	@Test
	public void submitPaidWholeInPoints() throws Exception {
		loginAs("13800000001");
		cart.addCartItem(item(1, "120", 2));
		final Activity a = payScreen("[{\"pid\":1,\"num\":2}]");
		// The points price shows one decimal here while the cash amount shows two.
		assertEquals("240.0积分", text(a, R.id.TextView_item_price));
		assertEquals("（我的积分：300）", text(a, R.id.tv_my_score));
		assertEquals("¥240.00", text(a, R.id.TextView_item_money));
		// recommend_Btn covers the whole 240 with points, leaving ¥0.00 in cash, so no third-party
		// payment is involved and the order succeeds although PayTask.paid is false.
		click(a, R.id.recommend_Btn);
		assertEquals("¥0.00", text(a, R.id.TextView_item_money));
		click(a, R.id.Btn_submit);
		waitForToast("支付成功");
		started(a, MyExchangeActivity.class);
		// Status 2 is the paid state; the 300 starting points fall by 240 to 60, and the bought
		// rows leave the cart.
		assertEquals(2, lastOrder().get("status").getAsInt());
		assertEquals("240", lastOrder().get("payPoints").getAsString());
		assertEquals(60.0, points(U1), 0.001);
		assertEquals(48, ShopServer.find("storeProducts", "pid", 1).get("inventory").getAsInt());
		assertEquals(0, cart.getCart().size());
	}

	@Test
	public void pointsPlusAlipay_unpaidStaysUnpaid_andNoAddressIsRefused() throws Exception {
		loginAs("13800000001");
		final Activity a = payScreen("[{\"pid\":4,\"num\":1}]");
		// For pid 4 the recommended split still leaves ¥200.00 in cash, which goes to the
		// third-party payment.
		click(a, R.id.recommend_Btn);
		assertEquals("¥200.00", text(a, R.id.TextView_item_money));
		click(a, R.id.Btn_submit);
		// PayTask.paid is false, so the order is kept unpaid with status 1 and no points are
		// taken: the user still holds 300.
		waitForToast("支付失败");
		assertEquals(1, lastOrder().get("status").getAsInt());
		assertEquals("300", lastOrder().get("payPoints").getAsString());
		assertEquals("200.00", lastOrder().get("payPrice").getAsString());
		assertEquals(300.0, points(U1), 0.001);

		// Iterator.remove drops this user's rows during the traversal without a
		// ConcurrentModificationException, leaving no address for the next order.
		for (Iterator<JsonElement> it = ShopServer.table("addresses").iterator(); it.hasNext();) {
			if (it.next().getAsJsonObject().get("u").getAsString().equals(U1)) {
				it.remove();
			}
		}
		Activity b = payScreen("[{\"pid\":2,\"num\":1}]");
		assertEquals("请选择地址", text(b, R.id.TextView_userInfo));
		// With no address the submit is refused with a toast.
		click(b, R.id.Btn_submit);
		assertTrue(ShadowToast.showedToast("请选择地址"));
	}

	@Test
	public void myExchanges_cancelAndConfirm() throws Exception {
		loginAs("13800000001");
		final Activity list = open(MyExchangeActivity.class, new Intent(app(), MyExchangeActivity.class));
		// Three orders belong to this user; list position 1 opens oid 2.
		waitFor(() -> rows(list).getCount() == 3);
		ListView lv = (ListView) list.findViewById(R.id.xlistview);
		lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
		assertEquals("2", started(list, MyExchangeOrderDetailActivity.class).getStringExtra("KEY_OID"));

		final Activity unpaid = detail("2");
		assertEquals("支付方式：支付宝", text(unpaid, R.id.pay_type));
		// Cancelling an unpaid order needs the dialog's confirmation; afterwards the action
		// buttons hide and the stored status becomes 6.
		click(unpaid, R.id.cancle);
		press(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> unpaid.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
		assertEquals(6, order(2).get("status").getAsInt());

		final Activity shipped = detail("1");
		assertEquals("确认收货", text(shipped, R.id.giveok));
		// On a shipped order the same button confirms receipt, setting status 5 and revealing the
		// comment entry.
		click(shipped, R.id.giveok);
		waitForToast("确认收货成功");
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.CommView).getVisibility());
		assertEquals(5, order(1).get("status").getAsInt());

		// Loading oid 4 for this user ends in the not-found toast.
		open(MyExchangeOrderDetailActivity.class, new Intent(app(), MyExchangeOrderDetailActivity.class).putExtra("KEY_OID", "4"));
		waitForToast("订单不存在");
	}

	@Test
	public void evaluateAReceivedOrderOnce() throws Exception {
		loginAs("13800000001");
		Activity d = detail("3");
		click(d, R.id.CommView);
		Intent i = started(d, ScoreEvaluateActivity.class);
		Activity a = open(ScoreEvaluateActivity.class, i);
		// The form opens with a rating of 3.0 before any change.
		assertEquals("3.0分", text(a, R.id.scoreTxt));
		// Content is checked first, then rating: empty text gives the first toast, text with the
		// untouched rating gives the second.
		click(a, R.id.Btn_evaluate);
		assertTrue(ShadowToast.showedToast("请输入您的评价！"));
		((EditText) a.findViewById(R.id.EditText_content)).setText("线很结实");
		click(a, R.id.Btn_evaluate);
		assertTrue(ShadowToast.showedToast("请输入您的评分！"));
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		click(a, R.id.Btn_evaluate);
		waitForToast("评价成功");
		assertTrue(a.isFinishing());
		JsonArray comments = ShopServer.table("storeComments");
		JsonObject c = comments.get(comments.size() - 1).getAsJsonObject();
		assertEquals("线很结实", c.get("content").getAsString());
		assertEquals("4", c.get("score").getAsString());
		// isComment 2 marks the order as evaluated, which makes the same intent fail below.
		assertEquals(2, order(3).get("isComment").getAsInt());

		// Reopening with the same intent and valid input is refused because the order was already
		// evaluated.
		Activity again = open(ScoreEvaluateActivity.class, i);
		((EditText) again.findViewById(R.id.EditText_content)).setText("再评一次");
		((RatingBar) again.findViewById(R.id.ratingBar)).setRating(5);
		click(again, R.id.Btn_evaluate);
		waitForToast("该订单不能评价");
	}

	@Test
	public void payAnUnpaidOrderAgain() throws Exception {
		loginAs("13800000001");
		Activity d = detail("2");
		// For an unpaid order the giveok button reads as pay now and opens the repayment screen.
		assertEquals("立即付款", text(d, R.id.giveok));
		click(d, R.id.giveok);
		Activity a = open(ScoreProductAgainPayActivity.class, started(d, ScoreProductAgainPayActivity.class));
		assertEquals("¥300.00", text(a, R.id.TextView_item_money));
		// Set only here so this repayment succeeds.
		PayTask.paid = true;
		click(a, R.id.Btn_submit);
		waitForToast("支付成功 ！");
		started(a, MyExchangeActivity.class);
		assertEquals(2, order(2).get("status").getAsInt());
		// Paying sets order 2 to status 2 and takes its points, leaving 100 of the 300.
		assertEquals(100.0, points(U1), 0.001);
	}

	@Test
	public void pointsForBalance_andTheHistory() throws Exception {
		loginAs("13800000001");
		// The exchange screen reads the total and the points-to-money scale from preferences, so
		// both are written before it opens; with scale 1, 100 points become ¥100.00.
		SharedPreferencesUtil.write(app(), "totalPoints", "300");
		SharedPreferencesUtil.write(app(), "pointsScale", "1");
		Activity a = open(ExchangeActivity.class, new Intent(app(), ExchangeActivity.class));
		assertEquals("300", text(a, R.id.tv_all));
		click(a, R.id.tv_sure);
		// With an empty input the sure button opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		EditText in = (EditText) a.findViewById(R.id.et_input);
		in.setText("1000");
		// 1000 exceeds the 300 held, so confirming yields the not-enough-points toast.
		click(a, R.id.tv_sure);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_true).performClick();
		waitForToast("积分不足");
		in.setText("100");
		click(a, R.id.tv_sure);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		waitForToast("兑换成功，余额增加¥100.00");
		// The 100 points leave the points field and are credited to rechargePoints, the balance.
		assertEquals(200.0, points(U1), 0.001);
		assertEquals(600.0, ShopServer.find("users", "u", U1).get("rechargePoints").getAsDouble(), 0.001);

		click(a, R.id.tv_list);
		final Activity s = open(MyScoreActivity.class, started(a, MyScoreActivity.class));
		// The history shows the remaining 200.00 points, and the used tab lists the +100.00
		// exchange.
		waitFor(() -> text(s, R.id.tv_points).equals("200.00"));
		click(s, R.id.hasUsed);
		waitFor(() -> rows(s).getCount() > 1 && text(s, R.id.tv_price).equals("+100.00"));

		// a failed request (the server answers 500) still ends the loading header
		ShopServer.DB.put("balanceLog", new JsonObject());
		// Switching tabs requests the replaced log, and the list header must return to its
		// pull-to-refresh hint.
		click(s, R.id.TobeUsed);
		final ListView lv = (ListView) s.findViewById(R.id.xlistview);
		waitFor(() -> headerHint(lv).equals("下拉刷新"));
	}
}
