/*
 * Stand-in for the JPush push SDK (not the real SDK): a push service cannot be had here. init()
 * gives this install a registration id, kept in the app's preferences, which the app sends as its
 * token; no message is ever pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush_stand_in";
	public static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains("rid")) {
			sp.edit().putString("rid", UUID.randomUUID().toString().replace("-", "").substring(0, 18)).commit();
		}
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("rid", "");
	}
}
