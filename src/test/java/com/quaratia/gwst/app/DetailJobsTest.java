package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaratia.gwst.app.activity.integrate.EvaluateDetailActivity;
import com.quaratia.gwst.app.activity.integrate.IProductDetailActivity;
import com.quaratia.gwst.app.activity.integrate.ISellerDetailActivity;
import com.quaratia.gwst.app.activity.promotion.PromotionSellerDetailActivity;
import com.quaratia.gwst.app.activity.user.LoginActivity;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.database.ShopCartHandler;
import com.quaratia.gwst.app.map.NGMap;
import com.quaratia.gwst.app.widget.xlistview.XListView;
import com.quaratia.gwst.stub.ShopServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Seller and product pages, comments, favourites, map, call and share. */
public class DetailJobsTest extends AppTestCase {

	@Before
	public void signedOut() {
		MyApp.uid = null;
		OnekeyShare.lastShared = null;
		BaiduMapNavigation.lastWebNavi = null;
	}

	private static Activity seller(int sid, String name) throws Exception {
		return page(ISellerDetailActivity.class, sid, "sBean", name);
	}

	private static Activity product(int pid, String sellerName) throws Exception {
		return page(IProductDetailActivity.class, pid, "commBean", sellerName);
	}

	/** Opens a detail page (SID_KEY or PID_KEY = id) and waits until it is loaded. */
	private static Activity page(Class<? extends Activity> c, int id, String commField, String name) throws Exception {
		Intent i = new Intent(app(), c).putExtra("SID_KEY", id).putExtra("PID_KEY", id);
		Activity a;
		// on a device the list row exists from the first frame, long before the 1 s delayed reply; a
		// cold start here can take longer than that, so the server answers once the screen is up
		synchronized (ShopServer.class) {
			a = Robolectric.buildActivity(c, i).setup().get();
		}
		return loaded(a, commField, name);
	}

	/** Waits until the page shows the detail reply and has the comment reply, then lets it lay out. */
	private static Activity loaded(final Activity a, final String commField, final String name) throws Exception {
		final Field f = a.getClass().getDeclaredField(commField);
		f.setAccessible(true);
		await(() -> f.get(a) != null && name.equals(shown(a, R.id.SnameTxt_de)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	/** Like waitFor, but lets the clock run so the screen lays out (list rows bind on layout). */
	private static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue("condition not met in time", condition.call());
	}

	private static String shown(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		return t == null ? "" : String.valueOf(t.getText());
	}

	private static int iconRes(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.collectIcon)).getDrawable()).getCreatedFromResId();
	}

	private static JsonObject collect(String uid, String type, String itemId) {
		for (JsonElement e : ShopServer.table("collects")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("uid").getAsString().equals(uid) && c.get("type").getAsString().equals(type)
					&& c.get("itemId").getAsString().equals(itemId)) {
				return c;
			}
		}
		return null;
	}

	// The seller's name, its products and its good comments; a product opens its page.
	@Test
	public void sellerPageShowsProductsAndGoodComments() throws Exception {
		Activity a = seller(1, "老街火锅");
		assertEquals("老街火锅", text(a, R.id.SnameTxt));
		assertEquals("人均：¥80", text(a, R.id.AverageTxt));
		assertEquals("杭州市西湖区文三路1号", text(a, R.id.addressTxt));
		assertEquals("4.0分", text(a, R.id.CommScoreTxt));
		// flag 1 asks for the good comments only: the 5-star one, not the 3-star one
		assertEquals("1人评价", text(a, R.id.CommNumTxt));
		assertEquals("味道很好，服务周到", text(a, R.id.message));

		GridView g = (GridView) a.findViewById(R.id.gridview);
		assertEquals(2, g.getAdapter().getCount());
		View cell = g.getAdapter().getView(1, null, g);
		assertEquals("单人午市套餐", String.valueOf(((TextView) cell.findViewById(R.id.titleTxt)).getText()));
		cell.performClick();
		Intent next = nextStarted(a);
		assertEquals(IProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("PID_KEY", -1));
	}

	// The product, its seller and the cart badge (rows in the cart); the seller link opens the seller's page.
	@Test
	public void productPageShowsProductAndCartBadge() throws Exception {
		ShopCartHandler cart = DBManager.getInstance(app()).getShopCartHandler();
		cart.clearCart();
		for (int id : new int[] { 2, 3 }) {
			CartItemBean b = new CartItemBean();
			b.setId(id);
			b.setNum(2);
			b.setTitle("t" + id);
			b.setPrice("1.00");
			cart.addCartItem(b);
		}
		Activity a = product(1, "老街火锅");
		assertEquals("双人火锅套餐", text(a, R.id.SnameTxt_re));
		assertEquals("¥168.00", text(a, R.id.priceTxt));
		assertEquals("老街火锅", text(a, R.id.SnameTxt_de));
		assertEquals("每单限购5份", text(a, R.id.buyNumOrderStrTxt));
		assertEquals("立即抢购", text(a, R.id.submitBtn));
		assertEquals("2", text(a, R.id.TextView_cart_count));
		assertEquals(View.VISIBLE, a.findViewById(R.id.TextView_cart_count).getVisibility());

		click(a, R.id.ll_seller);
		Intent next = nextStarted(a);
		assertEquals(ISellerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("SID_KEY", -1));

		cart.clearCart();
		Activity empty = product(3, "快乐快餐");
		assertEquals(View.GONE, empty.findViewById(R.id.TextView_cart_count).getVisibility());
	}

	// All comments of a product, ten a page; the footer loads the next page.
	@Test
	public void commentsPageLoadsNextPage() throws Exception {
		for (int i = 0; i < 11; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("cid", 100 + i);
			c.addProperty("pid", 2);
			c.addProperty("sid", 1);
			c.addProperty("username", "用户" + i);
			c.addProperty("date", String.format("2026-10-%02d", i + 1));
			c.addProperty("score", String.valueOf(i % 5 + 1));
			c.addProperty("content", "评价" + i);
			c.addProperty("img", 0);
			ShopServer.table("comments").add(c);
		}
		Activity p = product(2, "老街火锅");
		click(p, R.id.CommView);
		Intent i = nextStarted(p);
		assertEquals(EvaluateDetailActivity.class.getName(), i.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(EvaluateDetailActivity.class, i).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.xlistview);
		waitFor(() -> text(a, R.id.total).equals("11人评价"));
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertEquals("2.8分", text(a, R.id.score));
		click(a, R.id.xlistview_footer_content);
		waitFor(() -> list.getAdapter().getCount() - 2 == 11);
		assertEquals("评价0", ((SellerCommBean.SellerItemCommBean) list.getAdapter().getItem(11)).getContent());
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	// Comments from a seller: every comment of the seller, not only the good ones.
	@Test
	public void sellerCommentsShowAll() throws Exception {
		Activity s = seller(1, "老街火锅");
		click(s, R.id.CommView);
		Intent i = nextStarted(s);
		assertEquals(1, i.getIntExtra(EvaluateDetailActivity.SID_KEY, -1));
		final Activity a = Robolectric.buildActivity(EvaluateDetailActivity.class, i).setup().get();
		waitFor(() -> text(a, R.id.total).equals("2人评价"));
		assertEquals("4.0分", text(a, R.id.score));
	}

	// The heart sends a signed-out user to the login screen.
	@Test
	public void favouriteNeedsLogin() throws Exception {
		Activity a = product(1, "老街火锅");
		click(a, R.id.collectIcon);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(1, ShopServer.table("collects").size());
	}

	// Add then remove a product favourite; the reopened page knows it.
	@Test
	public void favouriteProductAddAndRemove() throws Exception {
		loginAs("13800000001");
		Activity a = product(3, "快乐快餐");
		assertEquals(R.drawable.icon_fav_uncollect, iconRes(a));
		click(a, R.id.collectIcon);
		waitForToast("收藏成功");
		assertEquals(R.drawable.collect_icon, iconRes(a));
		assertTrue(collect("1", "2", "3") != null);

		Activity again = product(3, "快乐快餐");
		assertEquals(R.drawable.collect_icon, iconRes(again));
		click(again, R.id.collectIcon);
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.icon_fav_uncollect, iconRes(again));
		assertNull(collect("1", "2", "3"));
	}

	// A favourite on a seller; a favourite already made elsewhere is refused with the server's message.
	@Test
	public void favouriteSellerAndAlreadyHeld() throws Exception {
		loginAs("13800000002");
		Activity a = seller(2, "快乐快餐");
		click(a, R.id.collectIcon);
		waitForToast("收藏成功");
		assertTrue(collect("2", "1", "2") != null);

		Activity b = seller(3, "数码生活馆");
		JsonObject other = new JsonObject();
		other.addProperty("id", 50);
		other.addProperty("uid", "2");
		other.addProperty("type", "1");
		other.addProperty("itemId", "3");
		ShopServer.table("collects").add(other);
		click(b, R.id.collectIcon);
		waitForToast("已收藏");
		assertEquals(R.drawable.icon_fav_uncollect, iconRes(b));
	}

	// A favourite from the promotion seller's page.
	@Test
	public void favouritePromotionSeller() throws Exception {
		loginAs("13800000002");
		Activity a = page(PromotionSellerDetailActivity.class, 1, "sBean", "老街火锅");
		click(a, R.id.collectIcon);
		waitForToast("收藏成功");
		assertTrue(collect("2", "1", "1") != null);
		click(a, R.id.collectIcon);
		waitForToast("取消收藏成功");
		assertNull(collect("2", "1", "1"));
	}

	// The seller's point on the map; navigation falls back to the web route from the location fix.
	@Test
	public void mapNavigatesFromLocationFix() throws Exception {
		Activity s = seller(1, "老街火锅");
		click(s, R.id.MapView);
		Intent i = nextStarted(s);
		assertEquals("120.130000,30.280000", i.getStringExtra(NGMap.LAT_KEY));
		NGMap map = Robolectric.buildActivity(NGMap.class, i).setup().get();
		assertEquals("老街火锅", text(map, R.id.Nav_Title));
		BaiduMap bm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentByTag("map_fragment")).getBaiduMap();
		assertEquals(1, bm.overlays.size());

		shadowOf(app()).checkActivities(true);
		click(map, R.id.rightBtn);
		assertEquals(30.28, BaiduMapNavigation.lastWebNavi.endPoint.latitude, 1e-6);
		assertEquals(120.13, BaiduMapNavigation.lastWebNavi.endPoint.longitude, 1e-6);
		assertEquals(30.274084, BaiduMapNavigation.lastWebNavi.startPoint.latitude, 1e-6);
		assertEquals(120.155070, BaiduMapNavigation.lastWebNavi.startPoint.longitude, 1e-6);
	}

	// Calling asks first, then dials the seller's number.
	@Test
	public void callSellerAfterConfirm() throws Exception {
		Activity a = seller(1, "老街火锅");
		click(a, R.id.callIcon);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打 0571-88880001 ？", String.valueOf(shadowOf(d).getMessage()));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88880001", String.valueOf(call.getData()));
	}

	// Sharing a product and a seller.
	@Test
	public void shareProductAndSeller() throws Exception {
		Activity p = product(1, "老街火锅");
		click(p, R.id.Nav_Share);
		assertEquals("老街火锅", OnekeyShare.lastShared.title);
		assertEquals("锅底+6荤6素", OnekeyShare.lastShared.text);
		assertEquals("http://app.example/download/", OnekeyShare.lastShared.url);

		Activity s = seller(2, "快乐快餐");
		click(s, R.id.Nav_Share);
		assertEquals("快乐快餐", OnekeyShare.lastShared.title);
		assertEquals("快捷实惠", OnekeyShare.lastShared.text);
	}
}
