/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit, which can't be had here: the base of the SDK
 * parts (such as Crashlytics) handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
