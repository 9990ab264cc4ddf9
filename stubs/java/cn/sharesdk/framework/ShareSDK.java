/* Stand-in for the ShareSDK sign-in and share service (not the real SDK): hands out its platforms. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		if (platforms.isEmpty()) {
			platforms.put(QQ.NAME, new QQ());
			platforms.put(Wechat.NAME, new Wechat());
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
		}
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
