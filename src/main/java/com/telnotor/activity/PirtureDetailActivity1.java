/*
 * Shows the web page given in the "url" extra inside an in-app WebView with JavaScript on and
 * caching off. Links stay inside the WebView, and a progress bar tracks each load. The back key
 * steps back through the WebView history before leaving the screen.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telnotor.util.Utils;

public class PirtureDetailActivity1 extends Activity {

	private String mDataUrl = null;
	private WebView mWeb;
	private ProgressBar mProgressBar;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pirture_detail_activity1);

		super.onCreate(savedInstanceState);

		initView();

		getUrlByIntent();

		// With no url extra the WebView stays blank.
		if (mDataUrl != null) {
			mWeb.loadUrl(mDataUrl);
		}
	}

	private void initView() {
		Utils.setTitle(this, "商品详情");

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		mWeb = (WebView) findViewById(R.id.weibo);
		mWeb.setFocusableInTouchMode(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 禁止直接调用浏览器应用
		mWeb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the URL here means the WebView does not also handle
				// the link itself.
				return true;
			}
		});

		// 监听加载的进度，进而更新进度条
		mWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int process) {
				// The bar shows for any progress below 100 and hides at 100.
				mProgressBar.setVisibility(process == 100 ? ProgressBar.GONE
						: ProgressBar.VISIBLE);
				mProgressBar.setProgress(process);
				super.onProgressChanged(view, process);
			}
		});
	}

	/**
	 * Stores the "url" extra in mDataUrl and returns it; the result is null when there are no
	 * extras or no such key.
	 */
	private String getUrlByIntent() {
		Bundle b = getIntent().getExtras();

		if (b != null) {
			mDataUrl = b.getString("url");
		}

		return mDataUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back is consumed while the WebView has history. Other keys, and back with no history, go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

}
