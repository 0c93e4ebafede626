/*
 * Shows a web page whose address arrives as the "url" intent extra, keeping every followed link
 * inside the same WebView with JavaScript on and the cache bypassed. A progress bar tracks loading
 * and hides at 100 percent, and the back key walks the page history before it closes the screen.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telnotor.util.Utils;

public class SinaWeiboActivity extends Activity {
	private WebView mWeb;
	private String mDataUrl = null;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_activity);
		getUrlByIntent();
		initView();
		// initView must run before this because it assigns mWeb; without a url extra the view
		// stays blank.
		if (mDataUrl != null) {
			mWeb.loadUrl(mDataUrl);
		}
	}

	private void initView() {
		Utils.setTitle(this, "手机乐淘");
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mWeb = (WebView) findViewById(R.id.weibo);
		mWeb.setFocusableInTouchMode(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the url here keeps the navigation in this WebView
				// instead of handing it to another app.
				return true;
			}
		});

		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				int visibility = (newProgress == 100) ? View.GONE : View.VISIBLE;
				mProgressBar.setVisibility(visibility);
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private String getUrlByIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDataUrl = bundle.getString("url"); 
		}
		return mDataUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when there is no page to go back to does the key fall through and close the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
