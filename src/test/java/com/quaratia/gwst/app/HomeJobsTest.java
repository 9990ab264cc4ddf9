/*
 * Drives the home feed, the area popup, the category screens, search and the Seller tab through
 * Robolectric, reading what the screens show and which activity each tap starts. Server data comes
 * from the ShopServer stub, and a few rows or MyApp fields are changed before a screen is built so
 * its first load sees them. Small helpers turn a started intent into a "short class:extra" string,
 * read the seller names in a list, and click list items by position. Most checks wait on a
 * condition instead of asserting at once, because the screens fill from asynchronous replies.
 */
package com.quaratia.gwst.app;

import static com.quaratia.gwst.app.StartJobsTest.count;
import static com.quaratia.gwst.app.StartJobsTest.find;
import static com.quaratia.gwst.app.StartJobsTest.main;
import static com.quaratia.gwst.app.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.integrate.IProductListActivity;
import com.quaratia.gwst.app.activity.search.SearchActivity;
import com.quaratia.gwst.app.activity.search.SearchResultActivity;
import com.quaratia.gwst.app.activity.seclevel.MoreSLevelActivity;
import com.quaratia.gwst.app.activity.seclevel.SLevelActivity;
import com.quaratia.gwst.app.bean.IProductListBean;
import com.quaratia.gwst.app.fragment.SellerFragment;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.stub.ShopServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home feed, area popup, categories, search, Seller tab. */
public class HomeJobsTest extends AppTestCase {

	/** The banner's roll timers (real threads posting to the main looper) outlive the test otherwise. */
	static String started(Activity a, String key) {
		// The caller must have tapped something that starts an activity, since the result is used
		// without a null check.
		Intent i = nextStarted(a);
		// getShortClassName drops the app package, so a product tap gives
		// ".activity.integrate.IProductDetailActivity:4"; a null key leaves nothing after the
		// colon.
		return i.getComponent().getShortClassName() + ":" + (key == null ? "" : i.getExtras().get(key));
	}

	/** The seller names a list shows, in order. */
	static List<String> sellers(ListView list) {
		List<String> names = new ArrayList<String>();
		// Only IProductListBean entries add a name; items of any other type are skipped, so the
		// result can be compared straight to a list of names.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof IProductListBean) {
				names.add(((IProductListBean) list.getAdapter().getItem(i)).getSname());
			}
		}
		return names;
	}

	static void pick(View root, int listId, int position) {
		((AbsListView) find(root, listId, null)).performItemClick(null, position, position);
	}

	@Test
	public void homeFeedFillsRefreshesAndLoadsMore() throws Exception {
		// The product is flagged before main() builds the screen, so the first load of the second
		// grid already includes it.
		ShopServer.find("products", "pid", 1).addProperty("hotcp", 1);
		final MainActivity a = main();
		// All four parts load separately, so the test waits until every count matches together
		// before reading the ticker.
		waitFor(() -> count(a, R.id.gridview) == 2 && count(a, R.id.gridviewcp) == 2 && find(a, R.id.CommScoreTxt, "5.0分") != null
				&& count(a, R.id.noScrollListView) == 3);
		TextSwitcher ticker = (TextSwitcher) find(a, R.id.textMsg, null);
		assertEquals("冬季火锅节开幕，满100减20", ((TextView) ticker.getCurrentView()).getText().toString());
		ticker.performClick();
		// The news ticker opens the about screen with the news address in its LINK extra.
		assertEquals(".activity.user.AboutUsActivity:http://app.vendor.example/news/1", started(a, "LINK"));

		// The footer fetches the next page: both grids grow from 2 to 3 and the footer hides once
		// nothing more is left.
		click(a, R.id.xlistview_footer_content);
		waitFor(() -> count(a, R.id.gridview) == 3 && count(a, R.id.gridviewcp) == 3);
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertTrue(find(a, R.id.TextView_item_title, "蓝牙耳机") != null);
		// Position 2 is the third cell, added by the second page, and it opens product 4.
		pick(a.getWindow().getDecorView(), R.id.gridview, 2);
		assertEquals(".activity.integrate.IProductDetailActivity:4", started(a, "PID_KEY"));

		View list = find(a, R.id.xlistview, null);
		// A pull-down gesture: down at y 10, moves to 150, 300 and 450, then up at 450, all with
		// the same timestamp; the refresh brings the grid back to first-page size.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 150; y <= 450; y += 150) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 450, 0));
		waitFor(() -> count(a, R.id.gridview) == 2);
	}

	@Test
	public void areaFromPopupNarrowsTheFeed() throws Exception {
		final MainActivity a = main();
		waitFor(() -> count(a, R.id.GridView) == 3 && count(a, R.id.gridview) == 2);
		click(a, R.id.nav_left);
		waitFor(() -> find(a, R.id.Title_tv, "上城区") != null);
		// Tapping the area stores its id and name in preferences, shows the name on the bar and
		// reloads the feed for that area.
		tap(a.getWindow().getDecorView(), "上城区");
		assertEquals("12", SharedPreferencesUtil.read(a, "AREAID_KEY"));
		assertEquals("上城区", SharedPreferencesUtil.read(a, "AREA_NAME"));
		assertEquals("上城区", text(a, R.id.location_tv));
		waitFor(() -> count(a, R.id.gridview) == 1 && find(a, R.id.TextView_item_title, "招牌盖饭") != null);
		// The chosen area id also becomes MyApp.cid, so later requests use it.
		assertEquals("12", MyApp.cid);
	}

	@Test
	public void categoryGridOpensTheScreenItsIsShowNames() throws Exception {
		final MainActivity a = main();
		waitFor(() -> count(a, R.id.noScrollGridView) == 4);
		View root = a.getWindow().getDecorView();
		// Each category is found by its label; the last two checks show that a fourth entry opens
		// the promotion list with KEY_TID 4.
		tap(root, "美食");
		assertEquals(".activity.integrate.IProductListActivity:1", started(a, "KEY_TID"));
		tap(root, "购物");
		Intent slevel = nextStarted(a);
		assertEquals(SLevelActivity.class.getName(), slevel.getComponent().getClassName());
		tap(root, "全部分类");
		Intent more = nextStarted(a);
		assertEquals(MoreSLevelActivity.class.getName(), more.getComponent().getClassName());
		tap(root, "到店优惠");
		assertEquals(".activity.promotion.PromotionListActivity:4", started(a, "KEY_TID"));

		final Activity s = Robolectric.buildActivity(SLevelActivity.class, slevel).setup().get();
		waitFor(() -> count(s, R.id.GridView) == 2);
		tap(s.getWindow().getDecorView(), "服饰");
		Intent list = nextStarted(s);
		// The sub-category tap passes its own id and its position in the row.
		assertEquals(202, list.getIntExtra("KEY_TID", 0));
		assertEquals(6, list.getIntExtra("KEY_POSITION", 0));

		final Activity m = Robolectric.buildActivity(MoreSLevelActivity.class, more).setup().get();
		waitFor(() -> count(m, R.id.listview) == 4 && find(m, 0, "火锅") != null);
		assertEquals("全部分类", text(m, R.id.Nav_Title));
	}

	@Test
	public void productListSortsAndFiltersBySubCategory() throws Exception {
		Intent in = new Intent(app(), IProductListActivity.class).putExtra("KEY_TID", 1).putExtra("KEY_TITLE", "美食").putExtra("KEY_POSITION", 1);
		// MyApp.cid is set before the activity is built so the first product request already has
		// an area.
		MyApp.cid = "1";
		final IProductListActivity a = Robolectric.buildActivity(IProductListActivity.class, in).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.xlistview);
		View root = a.getWindow().getDecorView();
		waitFor(() -> sellers(list).equals(Arrays.asList("老街火锅", "快乐快餐")) && count(a, R.id.ListView_subcate) == 3);
		click(a, R.id.Btn_sort);
		// Sort option 0 is labelled 销量最多 and swaps the two sellers.
		pick(root, R.id.ListView_sort, 0);
		waitFor(() -> sellers(list).equals(Arrays.asList("快乐快餐", "老街火锅")));
		assertEquals("销量最多", text(a, R.id.TextView_sort));
		click(a, R.id.Btn_cate);
		// Sub-category 1 keeps only one seller.
		pick(root, R.id.ListView_subcate, 1);
		waitFor(() -> sellers(list).equals(Arrays.asList("老街火锅")));
	}

	@Test
	public void searchByWordHotWordAndHistory() throws Exception {
		MyApp.cid = "1";
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(() -> count(a, R.id.HotSearch) == 3);
		// An empty keyword shows a toast and starts nothing.
		click(a, R.id.submitBtn);
		waitForToast("请输入搜索内容");
		assertNull(nextStarted(a));

		((EditText) a.findViewById(R.id.keyEdit)).setText("火锅");
		click(a, R.id.submitBtn);
		Intent result = nextStarted(a);
		assertEquals("火锅", result.getStringExtra(SearchResultActivity.KEYWORDS));
		tap(a.getWindow().getDecorView(), "耳机");
		assertEquals(".activity.search.SearchResultActivity:耳机", started(a, SearchResultActivity.KEYWORDS));
		// The typed word and the tapped hot word both land in the history list, which gives two
		// entries until clear empties it.
		assertEquals(2, count(a, R.id.HistoryList));
		click(a, R.id.clearBtn);
		assertEquals(0, count(a, R.id.HistoryList));

		final SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
		final ListView list = (ListView) r.findViewById(R.id.xlistview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Position 1 is the item that opens product 1.
		list.performItemClick(null, 1, 0);
		assertEquals(".activity.integrate.IProductDetailActivity:1", started(r, "PID_KEY"));
	}

	@Test
	public void sellerTabSortsAndFiltersByCategory() throws Exception {
		MainActivity a = main();
		click(a, R.id.Btn_tab_seller);
		View root = null;
		// The loop keeps the view of the last SellerFragment it meets; root stays null if there is
		// none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			root = f instanceof SellerFragment ? f.getView() : root;
		}
		final View tab = root;
		final ListView list = (ListView) find(tab, R.id.xlistview, null);
		waitFor(() -> sellers(list).equals(Arrays.asList("老街火锅", "快乐快餐", "数码生活馆"))
				&& "全部".equals(((TextView) find(tab, R.id.TextView_cate, null)).getText().toString()));
		find(tab, R.id.Btn_sort, null).performClick();
		// Sort option 0 moves 快乐快餐 ahead of 老街火锅 and leaves the third seller last.
		pick(tab, R.id.ListView_sort, 0);
		waitFor(() -> sellers(list).equals(Arrays.asList("快乐快餐", "老街火锅", "数码生活馆")));

		find(tab, R.id.Btn_cate, null).performClick();
		// Opening the category panel shows its container and marks the button as selected.
		assertEquals(View.VISIBLE, find(tab, R.id.contanierCate, null).getVisibility());
		assertTrue(find(tab, R.id.Btn_cate, null).isSelected());
		pick(tab, R.id.ListView_subcate, 2);
		waitFor(() -> sellers(list).equals(Arrays.asList("数码生活馆")));
		assertEquals(5, count(a, R.id.ListView_cate));
	}
}
