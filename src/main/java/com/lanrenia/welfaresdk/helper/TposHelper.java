/*
 * Holds the two ids passed to init in a lazily created singleton; each init call replaces both.
 */
package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.util.Log;

/**
 * Keeps the WeChat app id (and the second id) given at init.
 */
public class TposHelper {
    private static final String TAG = "TposHelper";

    private static volatile TposHelper instance;

    private String weChatAppId;
    private String appId;

    private TposHelper() {
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when first called from
     * several threads.
     */
    public static TposHelper getInstance() {
        if (instance == null) {
            synchronized (TposHelper.class) {
                if (instance == null) {
                    instance = new TposHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The activity is used only in the log line.
     */
    public void init(Activity activity, String weChatAppId, String appId) {
        Log.d(TAG, "init() called with: activity = [" + activity + "], weChatAppId = [" + weChatAppId + "], appId = [" + appId + "]");
        this.weChatAppId = weChatAppId;
        this.appId = appId;
    }
}
