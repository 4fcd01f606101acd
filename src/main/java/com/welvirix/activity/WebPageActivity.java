package com.welvirix.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalveren.lib.R;

/**
 * Shows the web page of the EXTRA_URL extra under a title bar whose left button closes it.
 */
public class WebPageActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		addTitleBar(R.string.app_name, (ViewGroup) findViewById(R.id.rl_title_container));
		mWebView = (WebView) findViewById(R.id.wv_page);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getUrl());
	}

	/** The page to show. */
	protected String getUrl() {
		return getIntent().getStringExtra("EXTRA_URL");
	}
}
