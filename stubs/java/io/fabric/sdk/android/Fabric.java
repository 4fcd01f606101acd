/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric, which can't be had here. with() starts
 * nothing and reports nowhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private static final Fabric singleton = new Fabric();

	public static Fabric with(Context context, Kit... kits) {
		return singleton;
	}
}
