/*
 * Sets up process-wide services when the app starts and keeps shared state in static fields that
 * other code reads. onCreate first configures Baidu statistics, then records the instance and sets
 * up crash reporting and the image loader. It then copies the saved user and area keys into
 * statics, and afterwards starts JPush, location updates, the Baidu map SDK and Baidu push.
 * Location arrives asynchronously through BDLocationCallBack, so city_name, Latitude and Longitude
 * keep their defaults until the first fix.
 */
package com.quaratia.gwst.app;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;

public class MyApp extends Application{
	
	/**
	 * Relative path handed to StorageUtils.getOwnCacheDirectory, which resolves it to a directory
	 * on the device for the image disk cache.
	 */
	public static final String CACHEFILE = "com/bxs/yiduiyi/img/cache";
	/**
	 * Assigned in onCreate, so it stays null until the Application has been created.
	 */
	public static MyApp instance;
	public static String TOKEN;
	public static String cid, areaid, areaName;

	/**
	 * Default to 0.0 and are overwritten by each non-null location callback.
	 */
	public static double Latitude, Longitude;
	
	/**
	 * 当前用户信息，启动时从本地存储读取
	 */
	public static UserBean user;
	/**
	 * Snapshots copied from user in onCreate; changing user later does not update these fields.
	 */
	public static String uid, u, login_name, zhimapoint, realuser_name, realuser_id;
	
	/**
	 * 定位得到的城市名称
	 */
	public static String city_name;

	@Override
	public void onCreate() {
		// Statistics options are set before super.onCreate and before any other service is
		// started.
		StatService.setDebugOn(false);
		  StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		   StatService.setStartType(true);
		   StatService.autoTrace(this);
		super.onCreate();
		instance = this;
		
		/**
		 * Bugly
		 */
		initDebugPlugin();
		
		/**
		 * Image_loader
		 */
		initImageLoader();
		
		/**
		 * 用户信息存储
		 */
		user = SharedPreferencesUtil.getUser(MyApp.this);
		// The returned user is dereferenced directly here.
		uid = user.getUid();
		zhimapoint = user.getZhimapoint();
		realuser_name = user.getRealName();
		realuser_id = user.getRealID();
		login_name = user.getLoginName();
		u = user.getU();
		
		cid = SharedPreferencesUtil.read(MyApp.this, "CID_KEY");
		areaid = SharedPreferencesUtil.read(MyApp.this, "AREAID_KEY");
		areaName = SharedPreferencesUtil.read(MyApp.this, "AREA_NAME");
		
		/**
		 * JPush
		 */
		initJPush();
		
		/**
		 * 调用百度定位
		 */
		BDLocation();
		
		/**
		 * 百度地图
		 */
		SDKInitializer.initialize(getApplicationContext());
		
		/**
		 * 百度推送
		 */
		BDPush();
	}
	
	/**
	 * The last argument to initCrashReport is the debug-mode flag.
	 */
	private void initDebugPlugin(){
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
	}
	

	/**
	 * Returns versionName, the display string, not a numeric code.
	 */
	public String getVersionName() throws Exception {
		// getPackageInfo throws NameNotFoundException if the package is unknown, which surfaces
		// through the broad throws clause.
		return this.getPackageManager().getPackageInfo(
				this.getPackageName(), 0).versionName;
	}
	
	private void initJPush(){
		JPushInterface.setDebugMode(false); 
		JPushInterface.init(this);
		// The registration ID is captured once, right after init, into the static TOKEN.
		TOKEN = JPushInterface.getRegistrationID(MyApp.this);
		System.out.println("----------------------=="+TOKEN);
	}
	
	private  void initImageLoader() {
		// Screen width and height become the maximum size of bitmaps kept in the memory cache.
		int w = ScreenUtil.getScreenWidth(getApplicationContext());
		int h = ScreenUtil.getScreenHeight(getApplicationContext());
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), CACHEFILE);
		// Two loader threads with LIFO queueing run the most recently requested image first. The
		// memory LRU holds 10 MB (1024*1024*10 = 10,485,760 bytes), and the disk cache comes from
		// createDiskCache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(w, h)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(1024 * 1024 * 10))
				.memoryCacheSize(1024 * 1024 * 10)
				.diskCacheSize(1024 * 1024 * 50)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(createDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Creates a 50 MB disk cache capped at 100 files with no reserve directory and MD5 file names,
	 * and returns null if the cache cannot be opened.
	 */
	private LruDiscCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 1024 * 1024 * 50, 100);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * The LocationClient is a local variable; the registered listener is what keeps feeding
	 * results into the static fields.
	 */
	private void BDLocation(){
		LocationClient locationClient = new LocationClient(this); 
		BDLocationCallBack locationCallBack = new BDLocationCallBack();
		LocationClientOption option = new LocationClientOption();
		// Address lookup must be on for getCity to yield a city name in the callback.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);		
		option.setLocationNotify(true);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationCallBack);
		locationClient.start();
	}
	
	private void BDPush(){
		PushManager.startWork(getApplicationContext(),
	                0, 
	                "YOUR_BAIDU_PUSH_API_KEY");
	}
	
	/**
	 * Writes the city and coordinates into shared statics; a null location is ignored, so the
	 * previous values remain.
	 */
	private class BDLocationCallBack implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				city_name = location.getCity();
				Longitude = location.getLongitude();
				Latitude = location.getLatitude();
				
				Log.d("tag", "经度 ： " + location.getLongitude());
				Log.d("tag", "纬度 ： " + location.getLatitude());
				Log.d("tag", "城市 ： " + location.getCity());
				Log.d("tag", " ---------------------- ");
				
			}
		}
	}

}
