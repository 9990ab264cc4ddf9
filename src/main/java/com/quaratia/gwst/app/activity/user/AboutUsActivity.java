/*
 * Shows the page named by the LINK intent extra in a JavaScript-enabled WebView, using the TITLE
 * extra as the navigation title. initView must run before initDatas because initDatas uses
 * mWebView.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class AboutUsActivity extends BaseActivity {

	private WebView mWebView;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_about_us);
		title = getIntent().getStringExtra("TITLE");
		initNav(title);
		initView();
		initDatas();
	}

	@Override
	protected void initDatas() {
		mWebView.loadUrl(getIntent().getStringExtra("LINK"));
		System.out.println("---mWebView-------"+getIntent().getStringExtra("LINK"));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// When no TITLE extra was given (null or empty), the page's own title replaces the
				// navigation title each time the WebView reports one.
				if(TextUtils.isEmpty(AboutUsActivity.this.title))
					initNav(title);
			}
		});
	}

	@Override
	protected void initView() {
		
		mWebView = (WebView) findViewById(R.id.WebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
}
