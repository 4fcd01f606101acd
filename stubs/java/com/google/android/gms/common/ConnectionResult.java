/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which can't
 * be had here: only the type GoogleApiClient.OnConnectionFailedListener takes.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
