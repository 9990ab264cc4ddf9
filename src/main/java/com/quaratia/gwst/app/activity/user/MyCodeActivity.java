/*
 * Shows the user's code page in a WebView, using the MyCodeBean passed under KEY_DATA, and shares
 * that same content through a share sheet. initDatas has to run before initView, because initView
 * loads the bean's link straight away.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.MyCodeBean;

/**
 * 我的二维码
 */
@SuppressLint("DefaultLocale")
public class MyCodeActivity extends BaseActivity
{
	private MyCodeBean mData;
	public static final String KEY_DATA = "KEY_DATA";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mycode);
		initNav("我的二维码", true, true);
		// Must come before initView, which dereferences mData.
		initDatas();
		initView();
	}

	@SuppressLint( { "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void initView()
	{
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// With a plain WebViewClient set, links open inside this view instead of being handed to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
			}
		});
		// Download requests from the page are accepted and ignored.
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength)
			{
			}
		});
		
		webView.loadUrl(mData.getLink());
		// The favourite button is hidden on this screen, and only the share button is wired up.
		findViewById(R.id.Nav_Fav).setVisibility(View.GONE);
		findViewById(R.id.Nav_Share).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				MyCodeActivity.this.onShare();
			}
		});
	}

	@Override
	protected void initDatas()
	{
		mData = (MyCodeBean) getIntent().getSerializableExtra(KEY_DATA);
	}

	private void onShare()
	{
		// The bean's link serves as the title link, the shared URL and the site URL; its words
		// become the text, its img the image, and the app name the site.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(mData.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(mData.getLink());
		// text是分享文本
		oks.setText(mData.getWords());
		oks.setUrl(mData.getLink());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(mData.getLink());

		oks.setImageUrl(mData.getImg());
		oks.setUrl(mData.getLink());
		// 启动分享GUI
		oks.show(this);
	}
}
