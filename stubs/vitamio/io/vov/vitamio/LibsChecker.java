/*
 * Stand-in for Vitamio's LibsChecker (a native video player library that no registry serves here
 * and no JVM loads). The stand-in player has no native libraries, so there is nothing to check.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
