/*
 * Connects the SDK's startup and event reporting to Tenjin attribution and Firebase Analytics.
 * onApplicationCreate must run first. It creates the Firebase instance, copies the event-name
 * mapping from the init params, starts reading an advertising id, and creates and connects the
 * Tenjin SDK. Until that happens, onEvent finds an empty map or a null Tenjin SDK and sends
 * nothing. Afterwards onEvent translates an internal event type through the map and sends the
 * mapped name to Tenjin, filtered by the cached app event list, and to Firebase. The activity
 * callbacks do nothing.
 */
package com.lanrenia.minigame.channel.tenjin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;
import com.lanrenia.minigame.api.ActivityLifecycle;
import com.lanrenia.minigame.api.ApplicationLifecycle;
import com.lanrenia.minigame.api.callback.OnDeviceIdsRead;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.channel.tenjin.utils.Util;
import com.lanrenia.minigame.data.bean.AppEventBean;
import com.lanrenia.minigame.helper.CacheHelper;
import com.lanrenia.minigame.utils.ModuleUtil;
import com.lanrenia.minigame.utils.SPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>tenjin</p>
 */
public class TenjinApi implements ApplicationLifecycle, ActivityLifecycle {
    /**
     * Only reachable through getInstance, so every caller shares one instance and its map and SDK
     * handles.
     */
    private TenjinApi() {
        Log.d(TAG, "TenjinApi() called");
    }

    /**
     * 获得TenjinApi实例
     *
     * @return TenjinApi
     */
    public static TenjinApi getInstance() {
        // Double-checked locking. The second null test inside the lock stops two threads that both
        // saw null from creating two instances. The volatile declaration of instance lets the
        // unlocked first read see a fully built object.
        if (null == instance) {
            synchronized (TenjinApi.class) {
                if (null == instance) {
                    instance = new TenjinApi();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "MiniGameSDK";
    private TenjinSDK tenjinSDK;
    private static volatile TenjinApi instance;
    /**
     * Maps internal event types to the names actually reported. It is filled only by setEvent
     * during onApplicationCreate and is empty before that.
     */
    private final Map<String, String> map = new HashMap<>();

    private FirebaseAnalytics firebaseAnalytics = null;

    public void onEvent(String eventType) {
        // Unmapped types stop here silently. For example, with a mapping of "login" to "abc1",
        // onEvent("login") reports "abc1", while onEvent("other") logs nothing and returns.
        if (TextUtils.isEmpty(getEvent(eventType))) {
            return;
        }
        Log.d(TAG, "TenjinApi onEvent() called with: eventType = [" + eventType + "]");
        // tenjinSDK stays null until onApplicationCreate has run with non-null arguments.
        if (TextUtils.isEmpty(eventType) || tenjinSDK == null) {
            Log.e(TAG, "onEvent: tenjinSDK 或 eventType为空");
            return;
        }
        reportToTenjin(getEvent(eventType));
        // Firebase receives the mapped name even when the status filter in reportToTenjin keeps
        // Tenjin from sending it.
        onFirebaseAnalytics(getEvent(eventType));
    }

    public void reportToTenjin(String eventType) {
        Log.d(TAG, "reportToTenjin() called with: eventType = [" + eventType + "]");
        if (tenjinSDK == null) {
            Log.e(TAG, "reportToTenjin: tenjinSDK为空");
            return;
        }
        // Finds the first cached entry whose code equals the mapped name and sends only when its
        // status is 1. The loop breaks on that first match, so later entries with the same code
        // are ignored, and a name with no entry is never sent.
        List<AppEventBean> appEventList = CacheHelper.getInstance().getAppEventList();
        for (AppEventBean appEventBean : appEventList) {
            if (appEventBean.code.equals(eventType)) {
                if (appEventBean.status == 1) {
                    Log.d(TAG, "eventWithName() = [" + eventType + "]");
                    tenjinSDK.eventWithName(eventType);
                }
                break;
            }
        }
    }

    private String getEvent(String eventType) {
        return map.get(eventType);
    }

    private void onFirebaseAnalytics(String eventType) {
        if (null != firebaseAnalytics) {
            Bundle params = new Bundle();
            // Every event is logged with a fixed VALUE of 1.
            params.putInt(FirebaseAnalytics.Param.VALUE, 1);
            firebaseAnalytics.logEvent(eventType, params);
        }
    }

    @Override
    public void onApplicationCreate(Application application, InitParams initParams) {
        // Returning here leaves both SDK handles null and the map empty, so later onEvent calls do
        // nothing.
        if (null == application) {
            return;
        }
        if (null == initParams) {
            return;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // Entries are merged into the existing map, so a repeated call overwrites keys that are
        // already present.
        setEvent(initParams.adjustEvent);

        // Both branches store the id under the same "google_ad_id" key and notify the attribution
        // decoration when one is set. The Huawei id is read inline, while the Google id arrives
        // through a callback.
        if (ModuleUtil.isSupportHuaweiAd()) {
            Log.d(TAG, "TenjinApi isSupportHuaweiAd getHuaweiAdId");
            String huaweiAdId = ModuleUtil.getHuaweiDeviceId(application);
            Log.d(TAG, "onHuaweiAdIdRead() called with: huaweiAdId = [" + huaweiAdId + "]");
            SPUtil.save(application, "google_ad_id", huaweiAdId);
            if (null != ModuleUtil.getApkAttributionDecoration()) {
                ModuleUtil.getApkAttributionDecoration().onGoogleAdIdRead(huaweiAdId);
            }
        } else {
            Util.getGoogleAdId(application, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    Log.d(TAG, "onGoogleAdIdRead() called with: googleAdId = [" + googleAdId + "]");
                    SPUtil.save(application, "google_ad_id", googleAdId);
                    if (null != ModuleUtil.getApkAttributionDecoration()) {
                        ModuleUtil.getApkAttributionDecoration().onGoogleAdIdRead(googleAdId);
                    }
                }
            });
        }

        // The adjustToken value serves as the Tenjin key. The SDK drops the IMEI parameter,
        // declares Google Play as the store, and then connects.
        tenjinSDK = TenjinSDK.getInstance(application, initParams.adjustToken);
        tenjinSDK.optOutParams(new String[]{"imei"});
        tenjinSDK.setAppStore(TenjinSDK.AppStoreType.googleplay);
        tenjinSDK.connect();
    }

    /**
     * A null map leaves the existing mapping untouched.
     */
    private void setEvent(Map<String, String> maps) {
        if (maps == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            this.map.put(next.getKey(), next.getValue());
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }
}
