package com.lanrenia.welfaresdk.helper;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the app's package name, which resource lookups by name need.
 */
public class RHelper {
    private static final String TAG = "RHelper";

    private static String packageName;

    public static void init(Context context) {
        packageName = context.getPackageName();
        Log.d(TAG, "init() called with: packageName = [" + packageName + "]");
    }
}
