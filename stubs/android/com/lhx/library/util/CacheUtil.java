// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one SharedPreferences file, so they survive restarts.
 */
public class CacheUtil {

    private static final String PREFS_NAME = "com.lhx.library.prefs";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrefs(Context c, String key, String value) {
        prefs(c).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public static void savePrefs(Context c, String key, int value) {
        prefs(c).edit().putInt(key, value).apply();
    }

    public static String loadPrefsString(Context c, String key, String def) {
        return prefs(c).getString(key, def);
    }

    public static boolean loadPrefsBoolean(Context c, String key, boolean def) {
        return prefs(c).getBoolean(key, def);
    }

    public static void removePrefs(Context c, String key) {
        prefs(c).edit().remove(key).apply();
    }
}
