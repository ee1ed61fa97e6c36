/*
 * Tracks the ad module's load state, reports it to the listener held by MiniGameAPI, sends game
 * role reports and runs a repeating online time upload on the main thread. getAdParams reads the
 * init params from a memory cache and hands them to YXSubject. It then moves the state to SUCCESS
 * or FAILURE through adLoadSuccess or adLoadFailure, and each of these calls the listener if one
 * is set. startTimeUpload, stopTimeUpload and uploadTask share isUploading, lastUploadTime and the
 * main-looper handler, and uploadTask reposts itself every interval until it is stopped. The
 * lifecycle hooks and initApplication only log.
 */
package com.lanrenia.minigame.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdModuleLoadListener;
import com.lanrenia.minigame.api.callback.AdModuleLoadState;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.common.YXSubject;
import com.lanrenia.welfaresdk.data.bean.BaseSuccessBean;
import com.lanrenia.welfaresdk.data.bean.PublicBean;
import com.lanrenia.welfaresdk.net.HttpController;
import com.lanrenia.welfaresdk.net.HttpUtil;

/**
 * MiniGameAPI's worker: the ad module load state and its listener, the game role report and the
 * online time upload.
 */
public class MiniGameSDK {
    private static final String TAG = "MiniGameSDK";

    /**
     * Online time is reported once per this interval while the upload runs.
     */
    private static final long UPLOAD_INTERVAL_MS = 60 * 1000;

    /**
     * Starts at NONE. adModuleLoading sets LOADING and notifies no one, while the success and
     * failure paths set the final state.
     */
    private AdModuleLoadState adModuleLoadState = AdModuleLoadState.NONE;

    /**
     * Bound to the main looper, so uploadTask runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards against a second start posting a second copy of uploadTask, which would double the
     * reports.
     */
    private boolean isUploading = false;
    /**
     * elapsedRealtime of the last report (or of the start).
     */
    private long lastUploadTime;

    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
            // changes, so the difference is a real elapsed span.
            long now = SystemClock.elapsedRealtime();
            // Integer division drops the remainder: a gap of 60999 ms reports 60 seconds. The 999
            // ms are lost rather than carried over, because lastUploadTime is set to now.
            long seconds = (now - lastUploadTime) / 1000;
            lastUploadTime = now;
            Log.d(TAG, "onlineTime() seconds = [" + seconds + "]");
            // Errors are only logged, and the next tick is scheduled either way.
            HttpController.getInstance().onlineTime(seconds, new HttpUtil.HttpCall<PublicBean>() {
                @Override
                public void onSuccess(int code, PublicBean data) {
                    Log.d(TAG, "onlineTime onSuccess() called with: code = [" + code + "]");
                }

                @Override
                public void onError(int code, String msg) {
                    Log.e(TAG, "onlineTime onError() called with: code = [" + code + "], msg = [" + msg + "]");
                }
            });
            // This repost keeps the timer running until stopTimeUpload removes the pending
            // callback.
            handler.postDelayed(this, UPLOAD_INTERVAL_MS);
        }
    };

    public AdModuleLoadState getAdModuleLoadState() {
        return adModuleLoadState;
    }

    public void adModuleLoading() {
        Log.d(TAG, "adModuleLoading() called");
        adModuleLoadState = AdModuleLoadState.LOADING;
    }

    public void adLoadSuccess() {
        Log.d(TAG, "adLoadSuccess() called");
        adModuleLoadState = AdModuleLoadState.SUCCESS;
        // The listener is looked up only at the moment of notification, so a listener set after
        // the state changed gets no call and must read getAdModuleLoadState instead.
        AdModuleLoadListener listener = MiniGameAPI.getInstance().getAdModuleLoadListener();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void adLoadFailure(String message) {
        Log.d(TAG, "adLoadFailure() called with: message = [" + message + "]");
        adModuleLoadState = AdModuleLoadState.FAILURE;
        AdModuleLoadListener listener = MiniGameAPI.getInstance().getAdModuleLoadListener();
        if (listener != null) {
            listener.onFailure(message);
        }
    }

    /**
     * Initialises the registered ad channels with the params cached under "SMG_PARAMS" and
     * finishes at once: SUCCESS, or FAILURE when no ad channel is configured (cpsAdType "unknown").
     */
    public void getAdParams(Application application) {
        // CacheMemoryUtils returns null when nothing is cached under this key, and the check below
        // treats that as a failure.
        InitParams params = CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        Log.d(TAG, "getAdParams() called with: application = [" + application + "], params = [" + params + "]");
        // YXSubject receives the params before the state is decided, even when they are null or
        // name no ad channel.
        YXSubject.getInstance().onApplicationCreate(application, params);
        // Null is checked first so that reading cpsAdType cannot throw.
        if (params == null || AdCallback.UNKNOWN.equals(params.cpsAdType)) {
            adLoadFailure("未配置广告渠道");
        } else {
            adLoadSuccess();
        }
    }

    public void initApplication(Application application, InitParams params) {
        Log.d(TAG, "initApplication() called with: application = [" + application + "], params = [" + params + "]");
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate() called with: activity = [" + activity + "]");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume() called with: activity = [" + activity + "]");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause() called with: activity = [" + activity + "]");
    }

    /**
     * 游戏角色上报
     */
    public void createGameRole(Context context, String gameRoleId) {
        Log.d(TAG, "createGameRole() called with: context = [" + context + "], gameRoleId = [" + gameRoleId + "]");
        // The outcome is only logged, so the caller gets no result.
        HttpController.getInstance().createGameRole(gameRoleId, new HttpUtil.HttpCall<BaseSuccessBean>() {
            @Override
            public void onSuccess(int code, BaseSuccessBean data) {
                Log.d(TAG, "createGameRole onSuccess() called with: code = [" + code + "], data = [" + data + "]");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "createGameRole onError() called with: code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    /**
     * 开启在线时长上报: every 60 s the seconds online since the last report. A second start while
     * running keeps the running timer.
     */
    public void startTimeUpload(Context context) {
        Log.d(TAG, "startTimeUpload() called with: context = [" + context + "]");
        if (isUploading) {
            return;
        }
        isUploading = true;
        // The first report, one interval later, measures from this moment.
        lastUploadTime = SystemClock.elapsedRealtime();
        // The first tick comes after a full interval, not at once.
        handler.postDelayed(uploadTask, UPLOAD_INTERVAL_MS);
    }

    /**
     * 关闭在线时长上报
     */
    public void stopTimeUpload() {
        Log.d(TAG, "stopTimeUpload() called");
        // Clearing the flag lets a later start begin a fresh span.
        isUploading = false;
        // Removes the pending tick, so the seconds since the last report are not sent.
        handler.removeCallbacks(uploadTask);
    }
}
