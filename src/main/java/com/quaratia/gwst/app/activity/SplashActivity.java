/*
 * Launch screen that waits START_MAX_DELAY milliseconds (1000) on the main thread and then routes
 * the user. On the first launch it goes to the slide pages. Later launches go to the main screen,
 * or first fetch the city through loadCity when MyApp.cid is empty. The SILDE_KEY flag in shared
 * preferences records that the slides were shown. loadCity follows the same success, parse-error
 * and failure rules as in SlideActivity.
 */
package com.quaratia.gwst.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
	
	private final int START_MAX_DELAY = 1000;
	
	private static final String SILDE_KEY = "SILDE_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
		// at once, with no layout and no routing.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		} else {
			setContentView(R.layout.layout_activity_splash);
			startNextActivity();
		}
	}
	
	private void startNextActivity() {
		
		// The Handler is created on the main thread, so the routing below runs there after the
		// delay and may start activities directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {			
				// The flag is written as true before SlideActivity starts, so this branch runs
				// only while it has not yet been stored as true.
				if (!SharedPreferencesUtil.readBoolean(mContext, SILDE_KEY)) {
					SharedPreferencesUtil.writeBoolean(mContext, SILDE_KEY, true);
					Intent intent = new Intent(mContext, SlideActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (TextUtil.isEmpty(MyApp.cid)) {
						loadCity();

					} else {
						Intent intent = AppIntent.getMainActivity(mContext);
						startActivity(intent);
						finish();
					}
				}
			}
		}, START_MAX_DELAY);
	}
	
	/**
	 * A response with a success code stores the cid. The finally block then goes to main or
	 * location depending on whether MyApp.cid is non-empty, and a request failure always goes to
	 * location.
	 */
	private void loadCity() {
		AsyncHttpClientUtil.getInstance(mContext).loadlocationCity(new DefaultAsyncCallback(mContext) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String cid = jsonObject.getString("cid");
						SharedPreferencesUtil.write(mContext, "CID_KEY", cid);
						SharedPreferencesUtil.write(mContext, "CITY_NAME", MyApp.city_name);
						MyApp.cid = cid;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					Intent intent;
					if (!TextUtil.isEmpty(MyApp.cid)) {
						intent = AppIntent.getMainActivity(mContext);
					} else {
						intent = AppIntent.getLocationActivity(mContext);
					}
					startActivity(intent);
					finish();
				}
				
			}
			
			@Override
			public void onFail(int statusCode, String errorMessage) {
				super.onFail(statusCode, errorMessage);
				Intent intent = AppIntent.getLocationActivity(mContext);
				startActivity(intent);
				finish();
			}
		});
		
	}

	/**
	 * Empty because all setup happens in onCreate.
	 */
	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void initView() {
		
	}
}
