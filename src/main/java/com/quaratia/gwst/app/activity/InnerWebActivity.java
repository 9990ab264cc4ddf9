/*
 * Shows a web page in a WebView: onCreate sets the layout and calls initView, which enables
 * JavaScript and DOM storage, reads the address from the KEY_URL extra and loads it. Each page
 * title reported to the WebChromeClient becomes the nav title through initNav. Download links go
 * to DownLoadManager with a short toast instead of being opened in the view.
 */
package com.quaratia.gwst.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.manager.DownLoadManager;

/**
 * 内部webview
 */
@SuppressLint("DefaultLocale")
public class InnerWebActivity extends BaseActivity {
	/** Title参数key */
	public static final String KEY_TITLE = "KEY_TITLE";
	/** 地址*/
	public static final String KEY_URL = "KEY_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_inner_web);
		
		initView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void initView() {
		final WebView mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Setting any WebViewClient makes link navigation stay inside this WebView rather than
		// leaving for an external browser.
		mWebView.setWebViewClient(new WebViewClient() {
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Until the page reports a title, the nav title is whatever the layout holds.
				initNav(title);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Toast.makeText(mContext, "正在下载", Toast.LENGTH_SHORT).show();
				DownLoadManager.onDownLoadFile(mContext, url);
			}
		});
		String url = getIntent().getStringExtra(KEY_URL);
		if (url!=null && !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			url = "http://"+url;
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void initDatas() {
	}
}
