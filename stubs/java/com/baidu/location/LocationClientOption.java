/* Stand-in for the Baidu location SDK (a device: not the real SDK): keeps the options it is given. */
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress, openGps, locationNotify;

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}
}
