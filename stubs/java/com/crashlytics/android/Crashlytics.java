/*
 * Stand-in for Fabric's com.crashlytics.android.Crashlytics crash reporter, which can't be had
 * here. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
