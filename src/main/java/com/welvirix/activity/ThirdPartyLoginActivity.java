package com.welvirix.activity;

/**
 * The third-party sign-in page the netdisk names (TPurl extra), shown as a web page.
 */
public class ThirdPartyLoginActivity extends WebPageActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("TPurl");
	}
}
