/*
 * Keeps process-wide cached values in one lazily created instance. getInstance uses double-checked
 * locking on the class with a volatile field, so only one instance is built even when several
 * threads call it first. The list and config getters replace a null that was stored through a
 * setter with a fresh empty object before returning it.
 */
package com.lanrenia.minigame.helper;

import android.content.Context;

import com.lanrenia.minigame.data.bean.AppEventBean;
import com.lanrenia.minigame.data.bean.InterstitialConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the mini game module: application context, the app events from the server
 * and the interstitial config. The getters never return null.
 */
public class CacheHelper {
    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    private static volatile CacheHelper instance;

    private Context applicationContext;
    private List<AppEventBean> appEventList = new ArrayList<>();
    private InterstitialConfig interstitialConfig = new InterstitialConfig();

    private CacheHelper() {
    }

    public static CacheHelper getInstance() {
        if (null == instance) {
            synchronized (CacheHelper.class) {
                if (null == instance) {
                    instance = new CacheHelper();
                }
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public List<AppEventBean> getAppEventList() {
        // A null passed to setAppEventList is replaced here, so callers can iterate the result
        // without checking for null.
        if (appEventList == null) {
            appEventList = new ArrayList<>();
        }
        return appEventList;
    }

    public void setAppEventList(List<AppEventBean> appEventList) {
        this.appEventList = appEventList;
    }

    public InterstitialConfig getInterstitialConfig() {
        if (interstitialConfig == null) {
            interstitialConfig = new InterstitialConfig();
        }
        return interstitialConfig;
    }

    public void setInterstitialConfig(InterstitialConfig interstitialConfig) {
        this.interstitialConfig = interstitialConfig;
    }
}
