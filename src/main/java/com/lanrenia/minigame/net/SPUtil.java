package com.lanrenia.minigame.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Typed SharedPreferences access of the mini game module. The file is named by mPrefsName, which
 * MiniGameAPI points at the same file as the other SPUtil classes.
 */
public class SPUtil {
    private static final String TAG = "SPUtil";
    public static String mPrefsName = "minigame";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Saves a Boolean, Integer, Long or String.
     */
    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            Log.e(TAG, "save: unsupported value type, key = [" + key + "], value = [" + value + "]");
            return;
        }
        editor.apply();
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }
}
