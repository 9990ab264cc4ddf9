package com.quaratia.gwst.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.manager.TimerManger;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.stub.ShopServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the stand-in server started once and its data reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
		ShopServer.reset();
		// AsyncHttpClientUtil keeps the first caller's context: drop it, as each test has a new application
		for (String name : new String[] { "client", "instance" }) {
			java.lang.reflect.Field f = AsyncHttpClientUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** The home banner's roll timer is a real thread: stop it so it does not post into the next test. */
	@After
	public void stopTimers() {
		TimerManger.getInstance().stopAllTimer();
	}

	/** Drives the main looper until the condition holds (bounded), as replies arrive from loopj's threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Waits until a toast with this text has shown. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/** The hint in an XListView's pull-to-refresh header: "正在加载..." until the list's first load or refresh ends. */
	public static String headerHint(ListView lv) {
		return String.valueOf(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.xlistview_header_hint)).getText());
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in as a user of the stand-in's data, storing it as LoginActivity does after user_login. */
	public static UserBean loginAs(String loginName) {
		UserBean u = ShopServer.GSON.fromJson(ShopServer.find("users", "loginName", loginName), UserBean.class);
		MyApp.uid = u.getUid();
		MyApp.u = u.getU();
		MyApp.zhimapoint = u.getZhimapoint();
		MyApp.realuser_name = u.getRealName();
		MyApp.realuser_id = u.getRealID();
		MyApp.login_name = u.getLoginName();
		SharedPreferencesUtil.writeUser(app(), u);
		return u;
	}
}
