/*
 * Covers start-up and the main screen: the launcher's first and later runs, the slide pages,
 * choosing a city when the located one is not served, switching the five bottom tabs, the double
 * back press that exits, recreation, the web tab and the update dialog. find, tap and count search
 * the live view tree, so tests reach views inside fragments and adapters by id or shown text.
 * main() writes the chosen city into preferences and MyApp.cid before building MainActivity, so
 * the screen loads that city's data directly.
 */
package com.quaratia.gwst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaratia.gwst.app.activity.MainActivity;
import com.quaratia.gwst.app.activity.SlideActivity;
import com.quaratia.gwst.app.activity.integrate.OrderDetailActivity;
import com.quaratia.gwst.app.activity.location.LocationActivity;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.fragment.UserFragment;
import com.quaratia.gwst.app.order.AboutUsOrderActivity;
import com.quaratia.gwst.app.tools.LaunchApp;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.dialog.UpdateDialog;
import com.quaratia.gwst.stub.ShopServer;

import java.io.File;
import java.security.Permission;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch, slides, choosing a city, tabs and exit, update, web tab. */
public class StartJobsTest extends AppTestCase {

	/** The banner's roll timers (real threads posting to the main looper) outlive the test otherwise. */
	/** The first view under root with this id (0: any) and this text (null: any), or null. */
	static View find(View root, int id, String text) {
		// Depth-first and pre-order: the root is tested before its children, the first match in
		// child order wins, and only a TextView can match a non-null text.
		if ((id == 0 || root.getId() == id) && (text == null || root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static View find(Activity a, int id, String text) {
		return find(a.getWindow().getDecorView(), id, text);
	}

	/** Clicks the nearest clickable view holding the text shown under root. */
	static void tap(View root, String text) {
		View v = find(root, 0, text);
		// Climbs parents from the matched view until one has a click listener, since a row may
		// handle clicks on a container rather than on its label.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Items of the adapter view with this id (-1 if not shown yet). */
	static int count(Activity a, int id) {
		View v = find(a, id, null);
		// -1 lets a wait tell a view not yet inflated from an adapter that is still empty.
		return v == null ? -1 : ((AdapterView<?>) v).getAdapter().getCount();
	}

	/** MainActivity as a later run opens it, with Hangzhou chosen. */
	static MainActivity main() {
		SharedPreferencesUtil.write(app(), "CID_KEY", "1");
		SharedPreferencesUtil.write(app(), "CITY_NAME", "杭州市");
		MyApp.cid = "1";
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launcherFirstRunShowsSlidesLaterRunFillsHome() throws Exception {
		// The first launch lands on the slides and records in SILDE_KEY that they were shown, so
		// the second launch goes straight to the main screen with city 1.
		Activity a = LaunchApp.follow(LaunchApp.launcherIntent());
		assertTrue(a instanceof SlideActivity);
		assertTrue(SharedPreferencesUtil.readBoolean(a, "SILDE_KEY"));

		a = LaunchApp.follow(LaunchApp.launcherIntent());
		assertTrue(a instanceof MainActivity);
		assertEquals("1", SharedPreferencesUtil.read(a, "CID_KEY"));
		assertEquals("杭州市", text(a, R.id.cityName));
		final Activity home = a;
		// Both home grids fill asynchronously, with 2 and 4 items.
		waitFor(() -> count(home, R.id.gridview) == 2 && count(home, R.id.noScrollGridView) == 4);
		assertNotNull(find(a, R.id.TextView_item_title, "双人火锅套餐"));
	}

	@Test
	public void lastSlideTapLocatesCityAndOpensMain() throws Exception {
		// Runs main-looper work left pending before the slide activity is built.
		shadowOf(Looper.getMainLooper()).idle();
		SlideActivity a = Robolectric.buildActivity(SlideActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Idling after the page change lays out page 2; the loop keeps the last pager child with a
		// click listener, the final slide's tap target.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("1", SharedPreferencesUtil.read(a, "CID_KEY"));
		assertEquals("杭州市", SharedPreferencesUtil.read(a, "CITY_NAME"));
	}

	@Test
	public void unservedCityLeadsToChoosingOne() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// A located city the server does not serve, with slides marked as seen, sends the launch
		// to LocationActivity with no city id stored.
		MyApp.city_name = "拉萨市";
		SharedPreferencesUtil.writeBoolean(app(), "SILDE_KEY", true);
		final Activity a = LaunchApp.follow(LaunchApp.launcherIntent());
		assertTrue(a instanceof LocationActivity);
		assertEquals("", SharedPreferencesUtil.read(a, "CID_KEY"));

		waitFor(() -> find(a, 0, "北京市") != null);
		// Tapping Beijing stores city 2 and opens the main screen, whose home then loads that
		// city's items.
		tap(a.getWindow().getDecorView(), "北京市");
		Intent next = nextStarted(a);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", SharedPreferencesUtil.read(a, "CID_KEY"));
		assertEquals("北京市", SharedPreferencesUtil.read(a, "CITY_NAME"));
		final Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> find(home, R.id.TextView_item_title, "羊毛大衣") != null);
		assertEquals("北京市", text(home, R.id.cityName));
	}

	@Test
	public void tabsSwitchAndBackTwiceExits() throws Exception {
		MainActivity a = main();
		int[] tabs = { R.id.Btn_tab_saishi, R.id.Btn_tab_seller, R.id.Btn_tab_order, R.id.Btn_tab_user, R.id.Btn_tab_home };
		for (int i = 0; i < tabs.length; i++) {
			click(a, tabs[i]);
			// Tab button i shows fragment (i + 1) % 5: the first button, saishi, shows index 1,
			// and the last, home, wraps to index 0; every other fragment must be hidden.
			Class<?> shown = AppConfig.MAIN_TAB_FRAGMENTS[(i + 1) % 5];
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				assertEquals(f.getClass().getName(), shown.isInstance(f), f.isVisible());
			}
			assertTrue(a.findViewById(tabs[i]).isSelected());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows the toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		SecurityManager sm = System.getSecurityManager();
		// The replacement allows every permission, so installing and restoring it work, but turns
		// System.exit into an exception carrying the exit status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second back should end the program");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		assertTrue(a.isFinishing());
	}

	// Recreated, as after a rotation, the main screen keeps its tab, switches on, and does not open the launch's order again.
	@Test
	public void recreatedMainKeepsItsTabAndSwitchesOn() throws Exception {
		main();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_ORDER_USER)).setup();
		// ACTION_ORDER_USER makes the first creation open the order detail screen.
		assertEquals(OrderDetailActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
		final MainActivity first = c.get();
		click(first, R.id.Btn_tab_seller);
		final View seller = first.getSupportFragmentManager().getFragments().get(1).getView();
		// Waits until the seller tab has loaded its categories and more than two list entries, so
		// the recreation happens with data shown.
		waitFor(() -> find(seller, R.id.TextView_cate, "全部") != null && ((AdapterView<?>) find(seller, R.id.xlistview, null)).getAdapter().getCount() > 2);
		MainActivity a = c.recreate().get();
		// The recreated activity does not repeat the launch action and keeps the seller tab
		// selected.
		assertNull(nextStarted(a));
		assertTrue(a.findViewById(R.id.Btn_tab_seller).isSelected());
		click(a, R.id.Btn_tab_user);
		assertFalse(a.findViewById(R.id.Btn_tab_seller).isSelected());
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getName(), f instanceof UserFragment, f.isVisible());
		}
	}

	@Test
	public void webTabLoadsItsPage() throws Exception {
		MainActivity a = main();
		click(a, R.id.Btn_tab_saishi);
		WebView web = (WebView) find(a, R.id.webview, null);
		assertEquals("http://app.vendor.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void updateOnStartIsRefusedWhenNotSignedLikeTheApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = main();
		// Storage is mounted first so the download has somewhere to write; the dialog's message
		// comes from the type 2 version row, and its later button is shown.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(ShopServer.find("versions", "type", 2).get("content").getAsString(),
				((TextView) d.findViewById(R.id.MessageTxt)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.LaterBtn).getVisibility());
		d.findViewById(R.id.PromptlyBtn).performClick();
		// The download is written to update.apk and is a zip holding version.txt, yet the install
		// step is refused: a toast, and no activity started.
		waitForToast("抱歉，下载新版本失败");
		File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("version.txt"));
		}
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void updateByHandDownloadsAndInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final AboutUsOrderActivity a = Robolectric.buildActivity(AboutUsOrderActivity.class).setup().get();
		click(a, R.id.Row_version);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.PromptlyBtn).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = nextStarted(a);
		// A successful download starts ACTION_VIEW with the package-archive MIME type on the
		// non-empty file.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// With the server's version set to 1.0 the check finds nothing newer and only shows a
		// toast.
		ShopServer.find("versions", "type", 2).addProperty("ver", "1.0");
		click(a, R.id.Row_version);
		waitForToast("当前已是最新版本");
	}
}
