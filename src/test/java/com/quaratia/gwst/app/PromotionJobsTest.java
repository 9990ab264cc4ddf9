/*
 * Exercises the in-store promotion flow: listing sellers by category, a seller's page, the bill
 * screen that picks a promotion for a typed amount, and the submit screen that pays from the
 * balance or through the third-party payment. bill and submitScreen chain those screens the way a
 * user would, each waiting for the server's reply before the next step, and the assertions then
 * read the promotionOrders and users tables of ShopServer. The @After step resets the payment flag
 * and the login so no test depends on another's order.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.promotion.AvailablePromotionActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionListActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionSellerDetailActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionSubmitActivity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.bean.AvailablePromotionBean;
import com.quaratia.gwst.stub.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Promotion sellers by category, a seller's page, the best promotion for a bill, paying the bill. */
public class PromotionJobsTest extends AppTestCase {

	@After
	public void unpaid() {
		// A test that set PayTask.paid true or logged in would otherwise carry that into later
		// tests.
		PayTask.paid = false;
		MyApp.uid = null;
		MyApp.u = null;
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static int rows(Activity a) {
		// Counts data rows only, since the list adapter is wrapped with header views.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter().getCount();
	}

	private static Intent waitStarted(final Activity a) throws Exception {
		// Only waits for and pops the next start; callers check which component it targets.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return nextStarted(a);
	}

	private static Activity bill(int sid, String amount) throws Exception {
		final Activity a = open(AvailablePromotionActivity.class, new Intent(app(), AvailablePromotionActivity.class)
				.putExtra("SID_KEY", sid).putExtra("KEY_TITLE", "老街火锅"));
		// Promotions arrive asynchronously; a filled contains_ll shows the seller's promotions
		// have loaded.
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.contains_ll)).getChildCount() > 0);
		// An empty amount leaves the field blank, as the login-gate test needs.
		if (!amount.isEmpty()) {
			((EditText) a.findViewById(R.id.et_inputPrice)).setText(amount);
		}
		return a;
	}

	private static Activity submitScreen(String u, String amount) throws Exception {
		loginAs(u);
		final Activity a = bill(1, amount);
		// ¥0.00 is the price before the typed amount is applied, so waiting past it makes the
		// submit carry the computed price.
		waitFor(() -> !text(a, R.id.price_tv).equals("¥0.00"));
		click(a, R.id.Btn_submit);
		Intent i = waitStarted(a);
		assertEquals(PromotionSubmitActivity.class.getName(), i.getComponent().getClassName());
		final Activity s = open(PromotionSubmitActivity.class, i);
		waitFor(() -> text(s, R.id.priceTxt).length() > 0);
		return s;
	}

	private static JsonObject lastBill() {
		JsonArray t = ShopServer.table("promotionOrders");
		return t.get(t.size() - 1).getAsJsonObject();
	}

	private static double balance(String u) {
		// Looked up by login name rather than user id; rechargePoints holds the balance.
		return ShopServer.find("users", "loginName", u).get("rechargePoints").getAsDouble();
	}

	@Test
	public void sellersOfTheCategoryAndItsSubCategories() throws Exception {
		final Activity a = open(PromotionListActivity.class, new Intent(app(), PromotionListActivity.class)
				.putExtra("KEY_TID", 4).putExtra("KEY_TITLE", "到店优惠"));
		// Category 4 lists two sellers; list position 2 opens the seller with sid 2.
		waitFor(() -> rows(a) == 2);
		assertEquals("到店优惠", text(a, R.id.Nav_Title));
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent i = nextStarted(a);
		assertEquals(PromotionSellerDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("SID_KEY", 0));

		final ListView cates = (ListView) a.findViewById(R.id.ListView_cate);
		final ListView subs = (ListView) a.findViewById(R.id.ListView_subcate);
		waitFor(() -> cates.getAdapter().getCount() == 3 && subs.getAdapter().getCount() == 3);
		click(a, R.id.Btn_cate);
		// Category position 2 switches the label and offers one sub-category, which has no
		// sellers, so the empty view shows and no rows remain.
		cates.performItemClick(null, 2, 2);
		assertEquals("休闲娱乐", text(a, R.id.TextView_cate));
		waitFor(() -> subs.getAdapter().getCount() == 1);
		subs.performItemClick(null, 0, 0);
		waitFor(() -> a.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(a));
	}

	@Test
	public void sellerPageOpensTheBill() throws Exception {
		final Activity a = open(PromotionSellerDetailActivity.class, new Intent(app(), PromotionSellerDetailActivity.class).putExtra("SID_KEY", 1));
		waitFor(() -> text(a, R.id.SnameTxt_de).equals("老街火锅"));
		assertEquals("人均：¥80", text(a, R.id.AverageTxt));
		click(a, R.id.Btn_promotion);
		Intent i = nextStarted(a);
		assertEquals(AvailablePromotionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("SID_KEY", 0));
		assertEquals("老街火锅", i.getStringExtra("KEY_TITLE"));
	}

	@Test
	public void bestPromotionForTheAmount_andTheLoginGate() throws Exception {
		final Activity a = bill(1, "");
		// Seller 1 shows two promotions, and submitting while logged out leads to the login
		// screen.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.contains_ll)).getChildCount());
		click(a, R.id.Btn_submit);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		loginAs("13800000002");
		click(a, R.id.Btn_submit);
		// Once logged in, a blank amount is refused with a toast.
		assertTrue(ShadowToast.showedToast("请输入到店消费总额"));

		((EditText) a.findViewById(R.id.et_inputPrice)).setText("300");
		// The promotion is chosen per amount: 300 gives ¥255.00, while 200 picks 满200减40, 200 − 40
		// = ¥160.00; since 300 − 40 would be 260, a different promotion wins at 300.
		waitFor(() -> text(a, R.id.price_tv).equals("¥255.00"));
		((EditText) a.findViewById(R.id.et_inputPrice)).setText("200");
		waitFor(() -> text(a, R.id.price_tv).equals("¥160.00"));
		assertEquals("满200减40", text(a, R.id.title));
		assertEquals("-¥40.00", text(a, R.id.cut_price));
		click(a, R.id.Btn_submit);
		// The chosen promotion and its price travel to the submit screen as a serializable extra.
		AvailablePromotionBean b = (AvailablePromotionBean) nextStarted(a).getSerializableExtra("KEY_DATA");
		assertEquals("2", b.getPromotionId());
		assertEquals("160.00", b.getTotalPrice());

		// Clears earlier toasts so only one raised for the zero amount can satisfy the wait.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_inputPrice)).setText("0");
		// The price updates after the text change, so the click is repeated until the zero amount
		// is refused.
		waitFor(() -> {
			click(a, R.id.Btn_submit);
			return ShadowToast.showedToast("请输入到店消费总额");
		});
	}

	@Test
	public void payFromBalance() throws Exception {
		Activity s = submitScreen("13800000001", "300");
		// At 300 the bill is ¥255.00; YE_pay selects the balance, shown as 500.00元 once loaded.
		assertEquals("订单金额：¥255.00", text(s, R.id.priceTxt));
		click(s, R.id.YE_pay);
		waitFor(() -> text(s, R.id.moneyTxt).equals("500.00元"));
		click(s, R.id.submitBtn);
		Intent main = waitStarted(s);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The balance falls from 500 to 500 − 255 = 245, and the bill is stored as paid, status 2.
		assertEquals(245.0, balance("13800000001"), 0.001);
		assertEquals(2, lastBill().get("status").getAsInt());
		assertEquals("255.00", lastBill().get("totalPrice").getAsString());
	}

	@Test
	public void balanceShort_isRefused() throws Exception {
		Activity s = submitScreen("13800000002", "100");
		click(s, R.id.YE_pay);
		click(s, R.id.submitBtn);
		// The short balance is refused before any bill is written.
		assertTrue(ShadowToast.showedToast("余额不足"));
		assertEquals(0, ShopServer.table("promotionOrders").size());
	}

	@Test
	public void thirdPartyPayment_unpaidThenPaid() throws Exception {
		final Activity s = submitScreen("13800000002", "100");
		// Without YE_pay the third-party payment is used; with PayTask.paid false the bill stays
		// at status 1.
		click(s, R.id.submitBtn);
		waitForToast("支付失败");
		assertEquals(1, lastBill().get("status").getAsInt());
		assertEquals("PO-1", lastBill().get("key").getAsString());

		PayTask.paid = true;
		// A retry writes a new bill, PO-2, rather than reusing PO-1, and its paid status may land
		// after the toast, hence the wait.
		click(s, R.id.submitBtn);
		waitForToast("支付成功 ！");
		assertEquals("PO-2", lastBill().get("key").getAsString());
		waitFor(() -> lastBill().get("status").getAsInt() == 2);
	}

	@Test
	public void promotionChangedMeanwhile_isRefused() throws Exception {
		Activity s = submitScreen("13800000001", "300");
		// Ending promotion 1 after the bill was computed makes the server reject the stale price,
		// so the balance stays at 500.
		ShopServer.find("promotions", "promotionId", 1).addProperty("validEnd", "2020-01-01");
		click(s, R.id.YE_pay);
		waitFor(() -> text(s, R.id.moneyTxt).equals("500.00元"));
		click(s, R.id.submitBtn);
		waitForToast("优惠已变更，请重新输入消费金额");
		assertEquals(500.0, balance("13800000001"), 0.001);
	}
}
