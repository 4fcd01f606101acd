/*
 * Supplies an activity that adds no behavior of its own and only defers to BaseActivity's creation
 * steps.
 */
package com.dalveren.driftcloud;

import android.os.Bundle;

import com.welvirix.activity.BaseActivity;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
