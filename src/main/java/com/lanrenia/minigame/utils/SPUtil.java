package com.lanrenia.minigame.utils;

import android.content.Context;

/**
 * String SharedPreferences access of the mini game module. The file is named by mPrefsName, which
 * MiniGameAPI points at the same file as the other SPUtil classes.
 */
public class SPUtil {
    public static String mPrefsName = "minigame";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The saved string, or "" when absent.
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).getString(key, "");
    }
}
