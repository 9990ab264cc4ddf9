/*
 * Runs the merchant side end to end: applying to be a seller, the store home, store profile,
 * products, promotions, consumption codes, orders, offline orders and loan-money withdrawal. Each
 * test logs in as SELLER or BUYER, builds screens with Robolectric, and hands child screens their
 * results by hand through the activity shadows, as with the camera, the photo album and the
 * two-level type picker. Checks look at what the screens show and at the rows in the ShopServer
 * stub tables, which the stub keys by uid "1" for SELLER and "2" for BUYER. Many steps wait on a
 * toast or a condition because the replies arrive asynchronously.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.AuthenActivity;
import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.StoreStyleActivity;
import com.quaratia.gwst.app.activity.store.ActiveCodeActivity;
import com.quaratia.gwst.app.activity.store.ComManageActivity;
import com.quaratia.gwst.app.activity.store.CouponManageActivity;
import com.quaratia.gwst.app.activity.store.EditPromotionActivity;
import com.quaratia.gwst.app.activity.store.OrderMangerActivity;
import com.quaratia.gwst.app.activity.store.OrderShopDetailActivity;
import com.quaratia.gwst.app.activity.store.QueryCodeActivity;
import com.quaratia.gwst.app.activity.store.ReleaseShopAactivity;
import com.quaratia.gwst.app.activity.store.StoreAccountActivity;
import com.quaratia.gwst.app.activity.store.StoreMainActivity;
import com.quaratia.gwst.app.activity.user.MyLoanMoneyActivity;
import com.quaratia.gwst.app.bean.SellerInfoBean;
import com.quaratia.gwst.app.order.LineOrderActivity;
import com.quaratia.gwst.app.order.UnderLineActivity;
import com.quaratia.gwst.app.order.UnderLineDetailActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.stub.ShopServer;
import com.quaratia.gwst.stub.UserApi;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant side — settling in, the store, its products, promotions, codes, orders and offline orders. */
public class MerchantJobsTest extends AppTestCase {
	/**
	 * SELLER already owns store 1 (老街火锅); BUYER has no store.
	 */
	private static final String SELLER = "13800000001";
	private static final String BUYER = "13800000002";

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// A null intent skips the target check and builds the activity with no extras, as the
		// store screens opened directly do.
		if (i != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next activity started, waiting for it when a reply starts it. */
	private static Intent started(final Activity a) throws Exception {
		final Intent[] i = new Intent[1];
		// The array cell lets the lambda keep the intent; once found, the short-circuit stops
		// further nextStarted calls, so the first intent is not lost on a later poll.
		waitFor(() -> i[0] != null || (i[0] = nextStarted(a)) != null);
		return i[0];
	}

	private static MainActivity userTab() {
		// Each call builds a fresh main screen, so it reflects whoever is logged in at that
		// moment.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.Btn_tab_user);
		return m;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of an XListView, without its header and footer. */
	private static int rows(ListView lv) {
		// An XListView adds a header and a footer, so an adapter count of 4 means 2 data rows.
		return lv.getAdapter().getCount() - 2;
	}

	/** Row i of an XListView as its adapter draws it. */
	private static View row(ListView lv, int i) {
		// Adapter position i + 1 skips the header, so row(lv, 0) is adapter position 1.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String cell(View row, int id) {
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}

	/** Whether the form has taken the uploaded picture's address into the given field. */
	private static boolean uploaded(AuthenActivity a, String field) throws Exception {
		// Reads the private form field by reflection; a non-null value means the upload reply has
		// been stored there.
		java.lang.reflect.Field f = AuthenActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(a) != null;
	}

	private static JsonObject row(String table, String key, Object value) {
		// Has the same name as the list-row helper; the argument types decide which one a call
		// reaches.
		return ShopServer.find(table, key, value);
	}

	/** Answers the camera with a small picture, as the upload rows ask for it. */
	private static void takePhoto(Activity a, int item) {
		// Whichever item is chosen, the screen must start the camera capture, and it gets back a
		// 40×40 bitmap in the "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	/** Picks a store type through the two levels of StoreStyleActivity and hands it back. */
	private static void pickType(Activity a, int first, int second) throws Exception {
		// Results go back in order: the sub screen's result goes to the top screen first, and only
		// then does the top screen have a result to hand back to the form.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		StoreStyleActivity top = open(StoreStyleActivity.class, pick);
		final ListView tl = list(top, R.id.listview);
		// Waits until the row exists before drawing and clicking it, since the type list loads
		// asynchronously.
		waitFor(() -> tl.getAdapter().getCount() > first);
		tl.getAdapter().getView(first, null, tl).performClick();
		Intent subIntent = shadowOf(top).getNextStartedActivityForResult().intent;
		StoreStyleActivity sub = open(StoreStyleActivity.class, subIntent);
		final ListView sl = list(sub, R.id.listview);
		waitFor(() -> sl.getAdapter().getCount() > second);
		sl.getAdapter().getView(second, null, sl).performClick();
		shadowOf(top).receiveResult(subIntent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(top).getResultIntent());
	}

	// A plain user fills in the form with its pictures, region, type and terms; a seller is refused.
	@Test
	public void applyToBecomeASeller() throws Exception {
		loginAs(BUYER);
		MainActivity m = userTab();
		click(m, R.id.Row_seller);
		final AuthenActivity a = open(AuthenActivity.class, started(m));
		// An empty form is refused on the first missing field, the user id.
		click(a, R.id.submit);
		assertTrue(ShadowToast.showedToast("请填写用户id"));

		type(a, R.id.id_input, "2");
		type(a, R.id.name_input, "李四");
		type(a, R.id.phone_input, BUYER);
		type(a, R.id.address_input, "杭州市西湖区天目山路5号");
		type(a, R.id.identity_input, "33010219900101123X");
		click(a, R.id.location_Btn);
		// The region picker is a dialog that appears only after its data has loaded; its ok button
		// writes the region into location_txt.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("浙江省杭州市上城区", text(a, R.id.location_txt));
		click(a, R.id.Style_Btn);
		// First type 0, sub-type 1 is 快餐, which the saved application records as tid 102.
		pickType(a, 0, 1);
		assertEquals("快餐", text(a, R.id.style_txt));
		int[] pictures = { R.id.front_icon, R.id.verso_icon, R.id.business_icon };
		for (int k = 0; k < pictures.length; k++) {
			// The uploads accumulate, so after picture k the stub holds k + 1 of them; the field
			// names follow the order of the three picture rows.
			final int n = k + 1;
			click(a, pictures[k]);
			takePhoto(a, 1);
			waitFor(() -> ShopServer.object("shopUploads").size() == n);
			final String field = new String[] { "idFrontImg", "idBackImg", "licenceImg" }[k];
			waitFor(() -> uploaded(a, field));
		}
		// Drains the activities the uploads started, so the next started() returns the terms page
		// and not a leftover camera intent.
		while (nextStarted(a) != null) {
			continue;
		}
		click(a, R.id.agree_txt);
		assertTrue(started(a).getStringExtra("KEY_URL").endsWith("protocol?type=2"));

		click(a, R.id.submit);
		waitForToast("提交成功，请等待审核");
		// A successful submit closes the form.
		assertTrue(a.isFinishing());
		JsonObject ap = row("sellerApplications", "uid", "2");
		assertEquals("102", ap.get("tid").getAsString());
		assertEquals("330102", ap.get("areaId").getAsString());
		assertTrue(ap.get("licenceImg").getAsString().contains("/upload/img?name="));

		// opened again, the form shows the application
		click(m, R.id.Row_seller);
		SellerInfoBean bean = (SellerInfoBean) started(m).getSerializableExtra("BEAN");
		assertEquals("快餐", bean.getTname());
		assertEquals("上城区", bean.getAreaName());

		// A user who already owns a store is stopped with a toast before any form opens.
		loginAs(SELLER);
		MainActivity s = userTab();
		click(s, R.id.Row_seller);
		waitForToast("您已是商家，无需重复入驻");
	}

	// The store home shows the store and its order counts, and its rows open the store screens.
	@Test
	public void storeHome() throws Exception {
		loginAs(SELLER);
		MainActivity m = userTab();
		// Waits for the user tab to store the commission scale before going on to the store row.
		waitFor(() -> "0.05".equals(SharedPreferencesUtil.read(app(), "tidianScale")));
		click(m, R.id.Row_store);
		Intent i = started(m);
		assertEquals("1", i.getStringExtra("SPECIA_FLG"));
		final StoreMainActivity a = open(StoreMainActivity.class, i);
		waitFor(() -> text(a, R.id.loginName).equals("老街火锅"));
		// The three order counts come from SELLER's orders in the stub.
		assertEquals("2", text(a, R.id.obligation_txt));
		assertEquals("0", text(a, R.id.disconsumption_txt));
		assertEquals("1", text(a, R.id.alrconsumption_txt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.merchmanage_row).getVisibility());
		// ids and screens are paired by index, nine each; note the crossed pair Row_line_list to
		// UnderLineActivity and Row_under_line to LineOrderActivity, and that the consumed count
		// also opens order management.
		int[] ids = { R.id.head_img, R.id.merchmanage_row, R.id.couponmanage_row, R.id.active_row, R.id.ordermanage_row, R.id.Row_line_list,
				R.id.Row_under_line, R.id.Row_loan_money, R.id.alrconsumption_v };
		Class<?>[] screens = { StoreAccountActivity.class, ComManageActivity.class, CouponManageActivity.class, QueryCodeActivity.class,
				OrderMangerActivity.class, UnderLineActivity.class, LineOrderActivity.class, MyLoanMoneyActivity.class, OrderMangerActivity.class };
		for (int k = 0; k < ids.length; k++) {
			click(a, ids[k]);
			assertEquals(screens[k].getName(), nextStarted(a).getComponent().getClassName());
		}

		loginAs(BUYER);
		// The store home opened without a store shows a toast instead of the page.
		open(StoreMainActivity.class, null);
		waitForToast("您还没有店铺");
	}

	// The store profile with a new logo and hours; the buyer's side shows it; a bad e-mail is refused.
	@Test
	public void editStoreProfile() throws Exception {
		loginAs(SELLER);
		final StoreAccountActivity a = open(StoreAccountActivity.class, null);
		waitFor(() -> text(a, R.id.shop_name).equals("老街火锅"));
		assertEquals("SJ000001", text(a, R.id.shop_code));
		assertEquals("火锅", text(a, R.id.style_txt));
		// Saving is refused until a logo has been uploaded.
		click(a, R.id.shop_save);
		assertTrue(ShadowToast.showedToast("商家LOGO 不能为空"));

		click(a, R.id.shop_logo);
		takePhoto(a, 0);
		waitFor(() -> ShopServer.object("shopUploads").size() == 1);
		click(a, R.id.endTime_v);
		Dialog hours = ShadowDialog.getLatestDialog();
		ListView hl = (ListView) hours.findViewById(R.id.listview);
		// Row 45 of the hours dialog is the one shown as 22:30, and picking it closes the dialog.
		hl.getAdapter().getView(45, null, hl).performClick();
		assertEquals("22:30", text(a, R.id.endTime_txt));
		type(a, R.id.shop_email, "shop@");
		click(a, R.id.shop_save);
		// The bad address passes the screen's own checks; the refusal toast comes after the
		// server's reply.
		waitForToast("提交失败，请重试");

		type(a, R.id.shop_email, "shop@example.com");
		type(a, R.id.shop_name, "老街火锅（文三店）");
		click(a, R.id.shop_save);
		waitForToast("保存成功");
		// The stub's seller row carries the new name, the closing time and the uploaded logo
		// address.
		JsonObject s = row("sellers", "sid", 1);
		assertEquals("老街火锅（文三店）", s.get("sname").getAsString());
		assertEquals("22:30", s.get("endTime").getAsString());
		assertTrue(s.get("logo").getAsString().contains("/upload/img?name="));
		assertTrue(a.isFinishing());
	}

	// The product list with its panels; taking a product off the shelf hides it from buyers; deleting.
	@Test
	public void manageProducts() throws Exception {
		loginAs(SELLER);
		final ComManageActivity a = open(ComManageActivity.class, null);
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		ListView sorts = list(a, R.id.ListView_sort);
		// The sort panel fills asynchronously with five options; option 2, 价格最低, puts the cheaper
		// lunch set first.
		waitFor(() -> sorts.getAdapter().getCount() == 5);
		click(a, R.id.sort_btn);
		sorts.getAdapter().getView(2, null, sorts).performClick();
		assertEquals("价格最低", text(a, R.id.sort_item_txt));
		waitFor(() -> rows(lv) == 2 && cell(row(lv, 0), R.id.title_tv).equals("单人午市套餐"));

		click(a, R.id.rightBtn);
		// With no row chosen, taking products off the shelf is refused on the spot.
		click(a, R.id.downaway);
		assertTrue(ShadowToast.showedToast("请至少选择一个商品"));
		// Row 0 is product 2 after the price sort; once off the shelf it stays in the merchant's
		// list with the 下架 label, while the stub row gets status 0.
		row(lv, 0).performClick();
		click(a, R.id.downaway);
		waitForToast("操作成功");
		assertEquals(0, row("products", "pid", 2).get("status").getAsInt());
		waitFor(() -> rows(lv) == 2 && cell(row(lv, 0), R.id.pubS_tv).equals("下架"));

		// Row 1 is product 1; deleting it removes both the list row and the stub row.
		row(lv, 1).performClick();
		click(a, R.id.delete_btn);
		waitFor(() -> rows(lv) == 1);
		assertNull(row("products", "pid", 1));
	}

	// Releasing a product with its picture and specs; the buyer's side shows it; then editing it.
	@Test
	public void releaseAndEditProduct() throws Exception {
		loginAs(SELLER);
		ComManageActivity list = open(ComManageActivity.class, null);
		click(list, R.id.release_shop);
		final ReleaseShopAactivity a = open(ReleaseShopAactivity.class, nextStarted(list));
		click(a, R.id.submitBtn);
		assertTrue(ShadowToast.showedToast("请添加商品图片"));

		click(a, R.id.add_pic_btn);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		// The PNG bytes are registered under a content URI so the screen can read the album pick
		// through its content resolver.
		Uri pic = Uri.parse("content://media/external/images/media/7");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(a.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(pic));
		waitFor(() -> ShopServer.object("shopUploads").size() == 1);
		type(a, R.id.title_edit, "三人火锅套餐");
		type(a, R.id.price_edit, "228");
		// Specs and stocks are comma lists paired by position: 10 + 5 gives inventory 15 and two
		// specs.
		type(a, R.id.names_edit, "微辣,特辣");
		type(a, R.id.stocks_edit, "10,5");
		click(a, R.id.style_con);
		// Type 0 then sub-type 0 is shown as 火锅 when the product is opened for editing.
		pickType(a, 0, 0);
		click(a, R.id.submitBtn);
		waitFor(a::isFinishing);
		JsonObject p = row("products", "title", "三人火锅套餐");
		assertEquals(1, p.get("sid").getAsInt());
		assertEquals(15, p.get("inventory").getAsInt());
		assertEquals(2, p.getAsJsonArray("specsArr").size());
		assertEquals(1, p.get("status").getAsInt());

		// EDIT_KEY with the new product id opens the same screen filled from the server.
		final ReleaseShopAactivity e = open(ReleaseShopAactivity.class, new Intent(app(), ReleaseShopAactivity.class)
				.putExtra(ReleaseShopAactivity.EDIT_KEY, true).putExtra(ReleaseShopAactivity.PRODUCTID_KEY, p.get("pid").getAsInt()));
		waitFor(() -> text(e, R.id.title_edit).equals("三人火锅套餐"));
		assertEquals("火锅", text(e, R.id.style_txt));
		assertEquals("10,5", text(e, R.id.stocks_edit));
		type(e, R.id.price_edit, "208");
		// One stock figure against two spec names is refused.
		type(e, R.id.stocks_edit, "10");
		click(e, R.id.submitBtn);
		waitForToast("规格与库存数量不一致");
		type(e, R.id.stocks_edit, "10,8");
		click(e, R.id.submitBtn);
		waitFor(e::isFinishing);
		// The price 208 is kept as "208.00", and 10 + 8 gives inventory 18.
		assertEquals("208.00", p.get("price").getAsString());
		assertEquals(18, p.get("inventory").getAsInt());
	}

	// The promotion list, publishing a discount for today on (the buyer's side applies it), editing and deleting.
	@Test
	public void managePromotions() throws Exception {
		loginAs(SELLER);
		final CouponManageActivity a = open(CouponManageActivity.class, null);
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		assertEquals("满200减40", cell(row(lv, 0), R.id.title_tv));

		click(a, R.id.release_shop);
		final EditPromotionActivity e = open(EditPromotionActivity.class, nextStarted(a));
		// Submitting with no rule type chosen is refused.
		click(e, R.id.submit_btn);
		assertTrue(ShadowToast.showedToast("请选择规则类型"));
		((android.widget.RadioButton) e.findViewById(R.id.discount_radio)).setChecked(true);
		// A discount of 12 is outside 1 to 10; "." is refused too, since the screen stays open.
		type(e, R.id.et_discount, "12");
		click(e, R.id.submit_btn);
		assertTrue(ShadowToast.showedToast("折扣范围1~10之间"));
		type(e, R.id.et_discount, ".");
		click(e, R.id.submit_btn);
		assertFalse(e.isFinishing());
		type(e, R.id.et_discount, "8.8");
		// The recommend button fills in a whole-day range ending at 24:00.
		click(e, R.id.recommend_Btn);
		assertEquals("24:00", text(e, R.id.endTime_tv));
		Calendar c = Calendar.getInstance();
		// Each pass sets the open picker to c and confirms; c then moves 30 days on, so the range
		// runs from today to 30 days ahead.
		for (int id : new int[] { R.id.startData_view, R.id.endData_view }) {
			click(e, id);
			PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
			((DatePicker) pop.getContentView().findViewById(R.id.mDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			pop.getContentView().findViewById(R.id.submitBtn).performClick();
			c.add(Calendar.DAY_OF_MONTH, 30);
		}
		click(e, R.id.submit_btn);
		waitFor(e::isFinishing);
		// The title is built from the discount: 8.8 gives 全单8.8折.
		JsonObject p = row("promotions", "title", "全单8.8折");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), p.get("validStart").getAsString());
		assertEquals("5", p.get("commisionPercent").getAsString());
		assertEquals("每天 00:00-24:00", p.get("useDate").getAsString());

		final EditPromotionActivity e2 = open(EditPromotionActivity.class, new Intent(app(), EditPromotionActivity.class)
				.putExtra("KEY_STATUS", 2).putExtra("KEY_ID", "2"));
		waitFor(() -> text(e2, R.id.ed_totalPrice).equals("200"));
		// A cut of 250 is not below the threshold of 200 and is refused; 50 is accepted and the
		// title becomes 满200减50.
		type(e2, R.id.ed_cutPrice, "250");
		click(e2, R.id.submit_btn);
		waitForToast("减免金额须大于0且小于满额");
		type(e2, R.id.ed_cutPrice, "50");
		click(e2, R.id.submit_btn);
		waitFor(e2::isFinishing);
		assertEquals("满200减50", row("promotions", "promotionId", 2).get("title").getAsString());
		assertEquals(0, row("promotions", "promotionId", 2).get("isAllDay").getAsInt());

		final CouponManageActivity b = open(CouponManageActivity.class, null);
		final ListView bl = list(b, R.id.xlistview);
		// The reopened list shows the two starting promotions plus the new one.
		waitFor(() -> rows(bl) == 3);
		click(b, R.id.rightBtn);
		click(b, R.id.selectAll_btn);
		click(b, R.id.delete_btn);
		waitForToast("操作成功");
		// After deleting every row the list is empty while the stub table still holds two rows.
		assertEquals(2, ShopServer.table("promotions").size());
		waitFor(() -> rows(bl) == 0);
	}

	// Looking up a paid group-buy order's code and activating it; the order moves on to evaluation.
	@Test
	public void activateGroupBuyCode() throws Exception {
		loginAs(SELLER);
		QueryCodeActivity q = open(QueryCodeActivity.class, null);
		// An empty code is refused on the spot.
		click(q, R.id.searchBtn);
		assertTrue(ShadowToast.showedToast("请输入消费码"));
		type(q, R.id.codeTxt, "80000801");
		click(q, R.id.searchBtn);
		// The code belongs to order 8 but is reported missing while that order is unpaid.
		waitForToast("消费码不存在");

		row("orders", "oid", 8).addProperty("status", 2); // the buyer has paid
		click(q, R.id.searchBtn);
		// With the order paid, the lookup reply opens the activation screen.
		ActiveCodeActivity a = open(ActiveCodeActivity.class, started(q));
		assertEquals("购买人：" + row("orders", "oid", 8).get("userName").getAsString(), text(a, R.id.userName_tv));
		assertEquals("消费时间：未消费", text(a, R.id.useDate_tv));
		click(a, R.id.active_btn);
		// Activating with no code ticked is refused.
		assertTrue(ShadowToast.showedToast("请选择要激活的消费码"));
		ListView lv = list(a, R.id.listView);
		View code = lv.getAdapter().getView(0, null, lv);
		assertEquals("未消费", cell(code, R.id.codeStatusTxt));
		code.performClick();
		click(a, R.id.active_btn);
		// The confirm dialog must be accepted before the activation request goes out.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		waitForToast("激活成功");
		assertTrue(a.isFinishing());
		// Activation moves the order to status 4 and records the code as used.
		assertEquals(4, row("orders", "oid", 8).get("status").getAsInt());
		assertNotNull(row("usedCodes", "disCode", "80000801"));

		click(q, R.id.searchBtn);
		ActiveCodeActivity again = open(ActiveCodeActivity.class, started(q));
		// Looking the code up again shows a use date instead of 未消费.
		assertFalse(text(again, R.id.useDate_tv).endsWith("未消费"));
	}

	// Orders by state, shipping a paid one with its express, and cancelling an unpaid one.
	@Test
	public void storeOrders() throws Exception {
		loginAs(SELLER);
		row("orders", "oid", 8).addProperty("status", 2); // the buyer has paid
		// PAYTYPE_KEY 2 lists paid orders, so only order 8 appears.
		final OrderMangerActivity a = open(OrderMangerActivity.class, new Intent(app(), OrderMangerActivity.class).putExtra("PAYTYPE_KEY", 2));
		final ListView lv = list(a, R.id.xlistview);
		waitFor(() -> rows(lv) == 1);
		// Adapter position 1 is the first order row after the header; the detail opens for a
		// result.
		lv.performItemClick(lv, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(8, i.getIntExtra(OrderShopDetailActivity.KEY_OID, 0));
		final OrderShopDetailActivity d = open(OrderShopDetailActivity.class, i);
		waitFor(() -> text(d, R.id.constate).equals("待发货"));
		assertEquals("双人火锅套餐", text(d, R.id.shop_title));
		click(d, R.id.tv_sure);
		Dialog express = ShadowDialog.getLatestDialog();
		express.findViewById(R.id.tv_true).performClick();
		// Confirming the express dialog with an empty carrier name is refused.
		assertTrue(ShadowToast.showedToast("请输入物流名称"));
		((EditText) express.findViewById(R.id.et_msg)).setText("顺丰速运");
		((EditText) express.findViewById(R.id.et_msg1)).setText("SF1234567890");
		express.findViewById(R.id.tv_true).performClick();
		waitForToast("发货成功");
		assertTrue(d.isFinishing());
		// Handing the detail's RESULT_OK back to the list closes the list.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		JsonObject o = row("orders", "oid", 8);
		assertEquals(3, o.get("status").getAsInt());
		assertEquals("SF1234567890", o.get("expressNum").getAsString());

		final OrderShopDetailActivity c = open(OrderShopDetailActivity.class,
				new Intent(app(), OrderShopDetailActivity.class).putExtra(OrderShopDetailActivity.KEY_OID, 1));
		waitFor(() -> text(c, R.id.constate).equals("待付款"));
		// Stock is read before cancelling, because cancelling an unpaid order returns its one
		// item.
		int stock = row("products", "pid", 1).get("inventory").getAsInt();
		click(c, R.id.tv_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(c::isFinishing);
		// A cancelled order ends with status 6.
		assertEquals(6, row("orders", "oid", 1).get("status").getAsInt());
		assertEquals(stock + 1, row("products", "pid", 1).get("inventory").getAsInt());
	}

	// The store's offline order list, and its loan money with the withdrawal.
	@Test
	public void offlineListAndLoanMoney() throws Exception {
		loginAs(SELLER);
		// TYPE "1" lists the store's own offline orders; TYPE "2" lists a buyer's.
		UnderLineActivity u = open(UnderLineActivity.class, new Intent(app(), UnderLineActivity.class).putExtra("TYPE", "1"));
		final ListView ul = list(u, R.id.xlistview);
		waitFor(() -> rows(ul) == 2);
		assertEquals("火锅四人餐", cell(row(ul, 0), R.id.tv_name));

		final MyLoanMoneyActivity a = open(MyLoanMoneyActivity.class, new Intent(app(), MyLoanMoneyActivity.class).putExtra("KEY_TYPE", 3));
		// The first tab shows the loan money of 80.00 before any withdrawal.
		waitFor(() -> text(a, R.id.Btn_tab_1).equals("货款  80.00"));
		click(a, R.id.Btn_tab_2);
		click(a, R.id.Btn_Sub);
		// The withdrawal checks run in order: phone first, then the SMS code from the stub, then
		// the amount.
		assertTrue(ShadowToast.showedToast("请输入手机号！"));
		type(a, R.id.etPhone, SELLER);
		click(a, R.id.btnCode);
		waitFor(() -> UserApi.lastCode(SELLER) != null);
		type(a, R.id.etCode, UserApi.lastCode(SELLER));
		click(a, R.id.Btn_Sub);
		assertTrue(ShadowToast.showedToast("请输入提现积分"));
		type(a, R.id.EditText_item_con, "50");
		click(a, R.id.Btn_Sub);
		waitFor(a::isFinishing);
		// Withdrawing 50 of the 80 leaves 30 points.
		assertEquals(30.0, row("users", "uid", "1").get("productPoints").getAsDouble(), 0.001);
	}

	// An offline order for a buyer found by phone, with a photo, paid from the store's balance; the buyer sees it.
	@Test
	public void enterOfflineOrder() throws Exception {
		loginAs(SELLER);
		// The commission scale is written first because the service charge is worked out from it.
		SharedPreferencesUtil.write(app(), "tidianScale", "0.05");
		final LineOrderActivity a = open(LineOrderActivity.class, null);
		type(a, R.id.et_phone, "13899999999");
		// The buyer's name is looked up as the phone is typed; an unknown number shows a message
		// instead.
		waitFor(() -> text(a, R.id.tv_name_msg).equals("该用户不存在"));
		type(a, R.id.et_phone, BUYER);
		waitFor(() -> text(a, R.id.tv_name_msg).equals("李四"));
		click(a, R.id.tv_submit);
		assertTrue(ShadowToast.showedToast("请完善信息"));

		click(a, R.id.img_add);
		takePhoto(a, 0);
		waitFor(() -> ((android.view.ViewGroup) a.findViewById(R.id.ll_imgs)).getChildCount() == 1);
		// The store balance, 500, is shown once its reply arrives.
		waitFor(() -> text(a, R.id.moneyTxt).contains("500"));
		type(a, R.id.et_title, "火锅双人餐");
		type(a, R.id.et_price, "100");
		type(a, R.id.et_num, "2");
		// 100 × 2 gives 200, and 200 × 0.05 gives a charge of 10.0.
		assertEquals("10.0", text(a, R.id.tv_charge));
		type(a, R.id.et_pass, "111111");
		click(a, R.id.tv_submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		// A wrong payment password is refused after the confirm dialog and the server reply.
		waitForToast("支付密码错误");

		type(a, R.id.et_pass, "123456");
		click(a, R.id.tv_submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		waitForToast("做单成功");
		assertTrue(a.isFinishing());
		JsonObject o = row("downOrders", "oid", "D1004");
		assertEquals("200.00", o.get("totalPrice").getAsString());
		// The 10.0 charge is taken from the balance of 500, which leaves 490.
		assertEquals(490.0, row("users", "uid", "1").get("rechargePoints").getAsDouble(), 0.001);

		loginAs(BUYER);
		// The buyer's offline list shows the new order alongside the one already there.
		UnderLineActivity l = open(UnderLineActivity.class, new Intent(app(), UnderLineActivity.class).putExtra("TYPE", "2"));
		final ListView lv = list(l, R.id.xlistview);
		waitFor(() -> rows(lv) == 2);
		// Adapter position 1 is the first row after the header, the new order D1004.
		lv.performItemClick(lv, 1, 0);
		final UnderLineDetailActivity d = open(UnderLineDetailActivity.class, nextStarted(l));
		waitFor(() -> text(d, R.id.tv_oid).equals("D1004"));
		assertEquals("¥200.00", text(d, R.id.tv_total));
		assertEquals("余额支付", text(d, R.id.tv_paytype));
		assertEquals(1, ((android.view.ViewGroup) d.findViewById(R.id.ll_imgs)).getChildCount());
	}
}
