/*
 * Keeps one shared, lock-guarded list of Activity references. addActivity prunes entries that are
 * finishing or destroyed and then appends the new one, and getActivity returns the newest entry
 * whose class matches exactly.
 */
package com.quaratia.gwst.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的页面。已结束的页面留到下一个页面加入时才移除，
 * 所以刚结束的 WXPayEntryActivity 在支付页 onResume 时仍能取到。
 */
public class ActivityManager {
	/**
	 * Created lazily by the synchronized getInstance, so only one instance is ever built.
	 */
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		// Adding the same instance twice keeps a single entry at its first position; it is not
		// moved to the end, so it does not become the newest for getActivity.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 最近加入的该类页面，没有则为 null
	 */
	public synchronized Activity getActivity(Class<? extends Activity> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			// Classes are compared with ==, so a subclass of cls never matches.
			if (activities.get(i).getClass() == cls) {
				return activities.get(i);
			}
		}
		return null;
	}
}
