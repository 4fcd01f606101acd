package com.welvirix.activity;

import android.os.Bundle;

/**
 * Sign-in by name and password: the phone login screen, opened in its password mode.
 */
public class LoginActivity extends LoginViaPhoneActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("InitLoginViaAuthcode", false);
		super.onCreate(savedInstanceState);
	}
}
