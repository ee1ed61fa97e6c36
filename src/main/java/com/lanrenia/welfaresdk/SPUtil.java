package com.lanrenia.welfaresdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrenia.welfaresdk.helper.CacheHelper;

/**
 * Key/value store of the welfare SDK: one prefs file named by mPrefsName, opened with the
 * application context kept in CacheHelper.
 */
public class SPUtil {
    /**
     * Prefs file name; MiniGameAPI points all three SPUtil helpers at "minigame".
     */
    public static String mPrefsName = "minigame";

    private static SharedPreferences prefs() {
        return CacheHelper.getHelper().getApplicationContext().getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Saves a Boolean, Integer or Long as such; anything else as its string (null removes the key).
     */
    public static void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * @return the stored string, or null when absent
     */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
