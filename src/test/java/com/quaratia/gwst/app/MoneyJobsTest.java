/*
 * Exercises the app's money screens under Robolectric against the stub shop server: before each
 * test the seller signs in, then a test builds a screen, waits for its asynchronous loads and
 * checks the shown text and the server tables the screen changed. Small helpers skip the lists'
 * header and footer rows, so row indices start at the first data row. Flows between screens are
 * followed by reading the next started intent and opening it, or by handing a picker's result
 * intent back to the calling screen. PayTask.paid is static state shared by all tests, set by one
 * test and cleared after every test.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.user.AccountBalanceActivity;
import com.quaratia.gwst.app.activity.user.AccountDetailActivity;
import com.quaratia.gwst.app.activity.user.AddAlipayAccountActivity;
import com.quaratia.gwst.app.activity.user.BankListActivity;
import com.quaratia.gwst.app.activity.user.CommissionWithdrawActivity;
import com.quaratia.gwst.app.activity.user.EarningActivity;
import com.quaratia.gwst.app.activity.user.MyBankAccountActivity;
import com.quaratia.gwst.app.activity.user.MyWithdrawActivity;
import com.quaratia.gwst.app.bean.BindListBean;
import com.quaratia.gwst.app.order.AmountListActivity;
import com.quaratia.gwst.app.order.ExchangeListActivity;
import com.quaratia.gwst.app.order.RechargeActivity;
import com.quaratia.gwst.app.order.UnderLineActivity;
import com.quaratia.gwst.app.order.UnderLineDetailActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.WheelView;
import com.quaratia.gwst.stub.ShopServer;
import com.quaratia.gwst.stub.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balances and their history, recharge, commission, earnings, withdrawals and payout accounts. */
public class MoneyJobsTest extends AppTestCase {
	/**
	 * Login name of the signed-in user; me() looks up the same value in the stub users table, so
	 * balance assertions read this user's row.
	 */
	private static final String SELLER = "13800000001";

	/**
	 * Runs before every test, so each screen opens with the seller signed in unless a test
	 * switches user itself.
	 */
	@Before
	public void signedIn() {
		loginAs(SELLER);
	}

	/**
	 * PayTask.paid is static and outlives a test; without this reset, a test that sets it true
	 * would make later recharges succeed.
	 */
	@After
	public void unpaid() {
		PayTask.paid = false;
	}

	/**
	 * Reads the user row straight from the stub server's table, so assertions see balances the
	 * screen's requests wrote rather than what the screen shows.
	 */
	private static JsonObject me() {
		return ShopServer.find("users", "loginName", SELLER);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The rows the list holds, without the pull-to-refresh header and footer. */
	private static int rows(ListView lv) {
		// The adapter a ListView hands out wraps headers and footers into its count; for example
		// 12 items with one header and one footer give 10 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The text of a view in the list's i-th row (0 = first row under the header). */
	private static String cell(ListView lv, int i, int id) {
		// Builds a fresh row view from the wrapped adapter, which holds no header rows, so index i
		// needs no header offset here; passing null as the recycled view forces a new inflate.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}

	private static void clickRow(ListView lv, int i) {
		// performItemClick takes positions of the outer adapter, which counts headers, so the
		// index is shifted; with one header, row 1 becomes position 2.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv, p, lv.getAdapter().getItemId(p));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() drives the activity through create, start and resume so its first loads begin; a
		// null intent becomes a plain intent naming the class.
		return Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i).setup().get();
	}

	@Test
	public void balanceByTypeShowsTheTotalsAndEachTabsHistory() throws Exception {
		final AccountBalanceActivity a = open(AccountBalanceActivity.class, null);
		final ListView lv = list(a, R.id.xlistview);
		// The list fills asynchronously, so the test waits for the expected row count before
		// reading any cell.
		waitFor(() -> rows(lv) == 10);
		assertEquals("500.00", text(a, R.id.tv_content1));
		assertEquals("120.00", text(a, R.id.tv_content2));
		assertEquals("300.00", text(a, R.id.tv_content3));
		assertEquals("80.00", text(a, R.id.tv_content4));
		assertEquals("购买商品", cell(lv, 0, R.id.tv_title));
		assertEquals("充值", cell(lv, 1, R.id.tv_title));

		// Switching to the fourth tab reloads the list with that tab's history alone, which drops
		// it to one row.
		click(a, R.id.ll_tab4);
		waitFor(() -> rows(lv) == 1);
		assertEquals("货款", cell(lv, 0, R.id.tv_title));
		assertEquals("+80.00", cell(lv, 0, R.id.tv_price));
	}

	@Test
	public void settledAccountShowsBothBalancesAndTheRecords() throws Exception {
		final AccountDetailActivity a = open(AccountDetailActivity.class, null);
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 4);
		// The first row holds the two balances rather than a record, so records start at row 1;
		// non-breaking spaces are replaced so the comparison uses plain spaces.
		assertEquals("佣金余额: ¥120.00", cell(lv, 0, R.id.tv_time).replace('\u00a0', ' '));
		assertEquals("店铺余额: ¥80.00", cell(lv, 0, R.id.tv_title).replace('\u00a0', ' '));
		assertEquals("佣金结算", cell(lv, 1, R.id.tv_title));
		assertEquals("¥60.00", cell(lv, 1, R.id.tv_price));
	}

	@Test
	public void rightsDetailRowOpensItsOfflineOrder() throws Exception {
		// TYPE "1" selects the list whose rows link to offline orders; tapping one starts the
		// detail screen with TYPE "2".
		final AmountListActivity a = open(AmountListActivity.class, new Intent(app(), AmountListActivity.class).putExtra("TYPE", "1"));
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		assertEquals("线下做单赠送", cell(lv, 0, R.id.tv_title));
		assertEquals("赠送权", cell(lv, 1, R.id.tv_title));
		assertEquals("+12", cell(lv, 1, R.id.tv_price));

		clickRow(lv, 0);
		Intent next = nextStarted(a);
		assertEquals(UnderLineDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("TYPE"));
		final UnderLineDetailActivity d = open(UnderLineDetailActivity.class, next);
		waitFor(() -> text(d, R.id.tv_oid).equals("D1001"));
		assertEquals("火锅双人餐", text(d, R.id.tv_product));
	}

	@Test
	public void basePointsAreRefusedToAPlainUser() throws Exception {
		// Signs in as a second user for whom the type "2" list comes back empty, so the empty view
		// is shown and no data rows are added.
		loginAs("13800000002");
		final AmountListActivity a = open(AmountListActivity.class, new Intent(app(), AmountListActivity.class).putExtra("TYPE", "2"));
		waitFor(() -> a.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(a, R.id.xlistview)));
	}

	@Test
	public void rechargeLeftUnpaidChangesNothing() throws Exception {
		RechargeActivity a = open(RechargeActivity.class, null);
		// With no amount typed, the prompt toast appears at once with no request, so no wait is
		// needed before the check.
		click(a, R.id.tv_submit);
		assertTrue(ShadowToast.showedToast("请输入充值金额"));

		type(a, R.id.et_money, "100");
		click(a, R.id.tv_submit);
		waitForToast("支付失败");
		// The recharge record stays behind with status 2 after the failed payment, while the
		// user's recharge balance is still 500.
		assertEquals(2, ShopServer.table("recharges").get(0).getAsJsonObject().get("status").getAsInt());
		assertEquals(500.0, me().get("rechargePoints").getAsDouble(), 0.001);
		assertFalse(a.isFinishing());
	}

	@Test
	public void rechargePaidRaisesTheBalance() throws Exception {
		// Makes the stubbed payment succeed; the @After method clears it again.
		PayTask.paid = true;
		RechargeActivity a = open(RechargeActivity.class, null);
		type(a, R.id.et_money, "100.5");
		click(a, R.id.tv_submit);
		waitForToast("支付成功 ！");
		assertTrue(a.isFinishing());
		// The typed 100.5 is added to the starting 500, giving 600.5, and the balance log shows it
		// with a sign and two decimals as "+100.50".
		assertEquals(600.5, me().get("rechargePoints").getAsDouble(), 0.001);
		JsonObject log = ShopServer.table("balanceLog").get(0).getAsJsonObject();
		assertEquals("+100.50", log.get("points").getAsString());
		assertEquals("8", log.get("cashType").getAsString());
	}

	@Test
	public void commissionOverviewHistoryAndWithdraw() throws Exception {
		CommissionWithdrawActivity a = open(CommissionWithdrawActivity.class, null);
		// The header values arrive together, so waiting for one of them covers the rest; the
		// withdrawable amount is shown with one decimal, unlike the others.
		waitFor(() -> text(a, R.id.tv_Havemoney).equals("195.00"));
		assertEquals("120.0", text(a, R.id.tv_Cancarry));
		assertEquals("25.00", text(a, R.id.tv_unpaid));
		assertEquals("40.00", text(a, R.id.tv_paid));
		assertEquals("120.00", text(a, R.id.tv_finish));
		assertEquals("10.00", text(a, R.id.tv_authstr));
		assertEquals("15.00", text(a, R.id.tv_invalid));
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 6);
		assertEquals("¥40.00", cell(lv, 0, R.id.tv_price));

		click(a, R.id.Btn_Sub);
		Intent next = nextStarted(a);
		assertEquals(MyWithdrawActivity.class.getName(), next.getComponent().getClassName());
		// The commission screen opens the withdraw screen with KEY_TYPE 1, whereas the earnings
		// and balance-history screens pass 2.
		assertEquals(1, next.getIntExtra("KEY_TYPE", 0));

		// a failed list request (the server answers 500) still ends the loading header
		ShopServer.DB.put("commisionLog", new JsonObject());
		// A new screen instance is opened so its list request hits the broken table from the
		// start.
		ListView failed = list(open(CommissionWithdrawActivity.class, null), R.id.xlistview);
		waitFor(() -> headerHint(failed).equals("下拉刷新"));
	}

	@Test
	public void earningsPagerShowsIncomeAndHistory() throws Exception {
		EarningActivity a = open(EarningActivity.class, null);
		waitFor(() -> text(a, R.id.ear_tv).equals("¥200.00"));
		assertEquals("可提现：¥500.00", text(a, R.id.may_deposit_tv));
		assertEquals("已提现：¥100.00", text(a, R.id.alre_deposit_tv));
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 3);
		assertEquals("¥120.00", cell(lv, 0, R.id.tv_price));

		click(a, R.id.depositBtn);
		assertEquals(2, nextStarted(a).getIntExtra("KEY_TYPE", 0));

		// a failed list request (the server answers 500) still ends the loading header
		ShopServer.DB.put("incomeLog", new JsonObject());
		ListView failed = list(open(EarningActivity.class, null), R.id.xlistview);
		waitFor(() -> headerHint(failed).equals("下拉刷新"));
	}

	@Test
	public void withdrawCommissionToAPickedAccount() throws Exception {
		MyWithdrawActivity a = open(MyWithdrawActivity.class, new Intent(app(), MyWithdrawActivity.class).putExtra("KEY_TYPE", 1));
		// The withdraw screen first shows the user's default payout account before any pick.
		waitFor(() -> text(a, R.id.bankAccount).equals("zhangsan@example.com"));

		// the card row picks another account
		click(a, R.id.ll_bindBankCard);
		Intent pick = nextStarted(a);
		// KEY_ACTION 1 opens the account list in pick mode, where a row tap returns that account
		// instead of opening it.
		assertEquals(1, pick.getIntExtra("KEY_ACTION", 0));
		MyBankAccountActivity accounts = open(MyBankAccountActivity.class, pick);
		final ListView lv = list(accounts, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		clickRow(lv, 1);
		assertTrue(accounts.isFinishing());
		// Picking the second row both saves its bind id in shared preferences and puts the account
		// bean into the result intent.
		assertEquals("2", SharedPreferencesUtil.read(app(), "BindId"));
		Intent picked = shadowOf(accounts).getResultIntent();
		assertEquals("2", ((BindListBean) picked.getSerializableExtra("KEY_DATA")).getBindId());
		// The result is fed back by hand because Robolectric does not route results between
		// activities built separately.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals("13800000001", text(a, R.id.bankAccount));

		click(a, R.id.Btn_Sub);
		assertTrue(ShadowToast.showedToast("请输入手机号！"));
		type(a, R.id.etPhone, SELLER);
		click(a, R.id.btnCode);
		waitFor(() -> UserApi.lastCode(SELLER) != null);
		// The "x" prefix makes the code surely wrong while the phone and amount are valid, so the
		// error can only come from the code check.
		type(a, R.id.etCode, "x" + UserApi.lastCode(SELLER));
		type(a, R.id.EditText_item_con, "100");
		click(a, R.id.Btn_Sub);
		waitForToast("验证码错误");
		type(a, R.id.etCode, UserApi.lastCode(SELLER));
		// With the right code, 200 is more than the 120 of commission available, so the request is
		// refused and the screen stays open.
		type(a, R.id.EditText_item_con, "200");
		click(a, R.id.Btn_Sub);
		waitForToast("余额不足");
		assertFalse(a.isFinishing());

		type(a, R.id.EditText_item_con, "100");
		click(a, R.id.Btn_Sub);
		waitForToast("提现申请已提交");
		assertTrue(a.isFinishing());
		// Withdrawing 100 from 120 leaves 20, and the stored withdrawal carries type "1" and the
		// picked account's bind id; the sent code is then cleared.
		assertEquals(20.0, me().get("commisionPoints").getAsDouble(), 0.001);
		JsonObject w = ShopServer.find("withdrawals", "cashId", 3);
		assertEquals("1", w.get("type").getAsString());
		assertEquals("2", w.get("bindId").getAsString());
		assertNull(UserApi.lastCode(SELLER));
	}

	@Test
	public void payoutAccountIsAddedWithRegionAndBankAndDeleted() throws Exception {
		AddAlipayAccountActivity a = open(AddAlipayAccountActivity.class, null);
		click(a, R.id.Btn_Sub);
		assertTrue(ShadowToast.showedToast("请输入姓名！"));

		click(a, R.id.ll_selectBank);
		Intent bankPick = nextStarted(a);
		BankListActivity banks = open(BankListActivity.class, bankPick);
		final ListView bl = (ListView) banks.findViewById(R.id.listview);
		waitFor(() -> bl.getAdapter().getCount() == 4);
		// The bank list has no header rows, so position 2 is its third bank.
		bl.performItemClick(bl, 2, bl.getAdapter().getItemId(2));
		shadowOf(a).receiveResult(bankPick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		assertEquals("中国建设银行", text(a, R.id.TextView_bank_name));

		click(a, R.id.ll_city);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_c) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView cities = (WheelView) picker.findViewById(R.id.wheel_c);
		// One step of the drag is 40 dp converted to pixels; at density 1.5 that is 60 px, and the
		// drag moves upward from y 200 by that much.
		float step = 40 * a.getResources().getDisplayMetrics().density;
		// Feeding down, move and up events by hand is how the wheel is scrolled here, since it
		// responds to touch rather than to a setter.
		cities.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		cities.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
		cities.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200 - step, 0));
		// The OK button writes the chosen province and city into the screen's city field.
		picker.findViewById(R.id.ok).performClick();
		assertEquals("浙江省宁波市", text(a, R.id.tv_city));

		type(a, R.id.EditText_item_name, "张三");
		type(a, R.id.EditText_item_account, "zs2@example.com");
		click(a, R.id.Btn_Sub);
		waitForToast("添加成功");
		assertTrue(a.isFinishing());
		JsonObject row = ShopServer.find("bindAccounts", "bindAccount", "zs2@example.com");
		assertEquals("中国建设银行", row.get("bankName").getAsString());
		assertEquals("浙江省宁波市", row.get("adress").getAsString());
		// with no bank picked, the account is Alipay's
		AddAlipayAccountActivity b = open(AddAlipayAccountActivity.class, null);
		type(b, R.id.EditText_item_name, "张三");
		type(b, R.id.EditText_item_account, "zs3@example.com");
		click(b, R.id.Btn_Sub);
		// Only name and account are typed here, so the saved bank name shows the default used when
		// no bank is picked.
		waitFor(b::isFinishing);
		assertEquals("支付宝", ShopServer.find("bindAccounts", "bindAccount", "zs3@example.com").get("bankName").getAsString());

		MyBankAccountActivity mine = open(MyBankAccountActivity.class, null);
		final ListView lv = list(mine, R.id.xlistview);
		waitFor(() -> rows(lv) == 4);
		// The delete control is the first child of the row's second child; its tap raises a
		// confirm dialog whose positive button sends the request.
		ViewGroup first = (ViewGroup) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// The list had 4 rows, the two seeded accounts plus the two added above, and one deleted
		// leaves 3.
		assertEquals(3, rows(lv));
		assertNull(ShopServer.find("bindAccounts", "bindId", "1"));
		// Removing the account with bind id 1 leaves the one with bind id 2 marked as default.
		assertEquals("1", ShopServer.find("bindAccounts", "bindId", "2").get("isDef").getAsString());
	}

	@Test
	public void balanceWithdrawalHistory() throws Exception {
		ExchangeListActivity a = open(ExchangeListActivity.class, null);
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 1);
		assertEquals("提现申请提交后1-3个工作日内到账", text(a, R.id.tv_tip1));
		assertEquals("已到账", cell(lv, 0, R.id.tv_title));
		assertEquals("¥100.00", cell(lv, 0, R.id.tv_price));
		click(a, R.id.tv_apply);
		// The apply button leads to the withdraw screen for balance withdrawals, KEY_TYPE 2.
		assertEquals(2, nextStarted(a).getIntExtra("KEY_TYPE", 0));
	}

	@Test
	public void offlineOrderOpensItsDetail() throws Exception {
		UnderLineActivity a = open(UnderLineActivity.class, new Intent(app(), UnderLineActivity.class).putExtra("TYPE", "2"));
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		// The second row's order id travels to the detail screen as the OID extra.
		clickRow(lv, 1);
		Intent next = nextStarted(a);
		assertEquals("D1002", next.getStringExtra("OID"));
		final UnderLineDetailActivity d = open(UnderLineDetailActivity.class, next);
		waitFor(() -> text(d, R.id.tv_oid).equals("D1002"));
		assertEquals("快餐套餐", text(d, R.id.tv_product));
	}
}
