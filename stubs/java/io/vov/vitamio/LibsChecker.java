/*
 * Stand-in for Vitamio's io.vov.vitamio.LibsChecker, which can't be had here. The player stand-in
 * needs no native libraries, so they are always there.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
