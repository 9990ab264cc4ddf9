/*
 * Stand-in for the ShareSDK sign-in service (not the real SDK). authorize() signs in the account
 * given by the settings (system properties) sharesdk.NAME.userId, .unionid, .name and .icon, NAME
 * being the platform's name (QQ, Wechat, SinaWeibo), with a default account per platform, and
 * reports it to the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	public boolean sso = true;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disable) {
		sso = !disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		String key = "sharesdk." + name + ".";
		db.put("userID", System.getProperty(key + "userId", name.toLowerCase() + "-openid-1001"));
		db.put("unionid", System.getProperty(key + "unionid", name.toLowerCase() + "-unionid-1001"));
		db.put("nickname", System.getProperty(key + "name", name + "用户"));
		db.put("icon", System.getProperty(key + "icon", ""));
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}
}
