/*
 * Commits an editor's changes through apply(), which writes them in the background.
 */
package com.dorrabex.utils;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
