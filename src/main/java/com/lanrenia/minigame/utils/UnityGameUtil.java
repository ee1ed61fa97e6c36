/*
 * Lets Unity code report named events to the statistics module through one static call that
 * reaches SMGameAPI's logDot by reflection.
 */
package com.lanrenia.minigame.utils;

import android.util.Log;

import com.lanrenia.minigame.utils.reflect.MethodUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * unity所需要的统计
 * <p>
 */
public class UnityGameUtil {

    public static final String TAG = "MiniGameSDK";
    /**
     * Event codes meant to be passed to unityEvent; each string is sent unchanged.
     */
    public static final String EVENT_INIT_APPLICATION = "a1000";
    public static final String EVENT_INIT_MAIN_ACTIVITY = "a1001";
    public static final String EVENT_ACTIVE_SUCCESS = "a1002";
    public static final String EVENT_ACTIVE_FAILURE = "a1003";
    public static final String EVENT_SDK_CONFIG_SUCCESS = "a1004";
    public static final String EVENT_SDK_CONFIG_FAILURE = "a1005";
    public static final String EVENT_VISITOR_SUCCESS = "a1006";
    public static final String EVENT_VISITOR_FAILURE = "a1007";
    public static final String EVENT_PURCHASE_ENV_CONNECT = "a1008";
    public static final String EVENT_PURCHASE_ENV_DISCONNECT = "a1009";
    public static final String EVENT_PURCHASE_ = "a1010";

    /**
     * 统计，方便unity使用
     * @param event
     */
    public static void unityEvent(String event) {
        // The presence check routes to logging only when the module is absent. Reflection failures
        // are logged rather than thrown, so a caller never sees an exception from the listed
        // types.
        if (ModuleUtil.isSupportStatistic()) {
            Log.d(TAG, "unityEvent() called with: event = ["+ event +"]");
            try {
                Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.api.SMGameAPI"), "getInstance");
                MethodUtils.invokeMethod(object, "logDot", event);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                Log.d(TAG, "unityEvent() called failure with: e = ["+ e.getCause() +"]");
            }
        }else {
            Log.d(TAG, "没有集成统计模块，忽略此次事件统计");
        }
    }


}
