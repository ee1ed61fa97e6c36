/*
 * Detects at runtime which optional modules are on the classpath and calls into them reflectively,
 * so the SDK runs whether or not each module is packaged. isClass is the shared probe. Bridging
 * methods check presence, call a static getInstance or static method through MethodUtils, swallow
 * failures and return a neutral default: an empty string, null or nothing. A debug flag is read
 * once from a system property and cached. onThirdPartEvent routes each event to at most one
 * analytics bridge.
 */
package com.lanrenia.minigame.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.minigame.module.ApkAttributionDecoration;
import com.lanrenia.minigame.utils.reflect.MethodUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 判断模块工具类
 *
 */
public class ModuleUtil {

    private static final String TAG = "ModuleUtil";

    //判断umeng模块
    public static boolean isSupportUmeng() {
        try {
            // Same probe as isClass, written inline.
            Class.forName("com.lanrenia.minigame.channel.youmeng.UMengApi");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    //判断Topon模块
    public static boolean isSupportToponAd() {
        return isClass("com.lanrenia.minigame.channel.ToponAdApi");
    }

    //判断华为IAP模块
    public static boolean isSupportHuaweiIAP() {
        return isClass("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
    }

    //判断华为广告模块
    public static boolean isSupportHuaweiAd() {
        return isClass("com.lanrenia.minigame.channel.huaweiad.HuaweiAdApi");
    }

    //判断易盾模块
    public static boolean isSupportYiDun() {
        return isClass("com.lanrenia.minigame.yidun.YiDunApp");
    }

    //判断FN模块
    public static boolean isSupportFNAd() {
        return isClass("com.lanrenia.minigame.channel.funeng.FNAdApi");
    }

    //判断msdk模块
    public static boolean isSupportMsdkAd() {
        return isClass("com.lanrenia.minigame.channel.MsdkAdApi");
    }

    //判断统计模块
    public static boolean isSupportStatistic() {
        return isClass("com.lanrenia.minigame.api.SMGameAPI");
    }

    //获取友盟ID
    public static String getUMid(Context context) {
        String umengId = "";
        if (isClass("com.umeng.commonsdk.UMConfigure")) {
            try {
                // Only a non-empty result replaces "", so callers get "" both when the module is
                // absent and when no id is available yet.
                Object object = MethodUtils.invokeStaticMethod(Class.forName("com.umeng.commonsdk.UMConfigure"), "getUMIDString", context);
                if (!TextUtils.isEmpty((String) object)) {
                    umengId = (String) object;
                }
            } catch (ClassNotFoundException
                    | NoSuchMethodException
                    | IllegalAccessException
                    | InvocationTargetException ignored) {
            }
        }
        return umengId;
    }


    //获取华为设备id
    public static String getHuaweiDeviceId(Context context) {
        String deviceId = "";
        // DeviceUtil is probed and called by reflection. Any exception, including one thrown
        // inside getHuaweiDeviceId, yields "".
        if (isClass("com.lanrenia.minigame.utils.DeviceUtil")) {
            try {
                Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.utils.DeviceUtil"), "getHuaweiDeviceId", context);
                if (!TextUtils.isEmpty((String) object)) {
                    deviceId = (String) object;
                }
            } catch (Exception ignored) {
            }
        }
        return deviceId;
    }

    //是否有module模块
    public static boolean isClass(String moduleName) {
        try {
            // The one-argument Class.forName also initializes the class, so a module's static
            // initializers run on the first probe; a missing class gives false.
            Class.forName(moduleName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    //debug标记
    public static boolean isDebug = false;
    public static boolean isInit = false;

    public static boolean isDebug() {
        // The property is read only on the first call; later changes to it are not seen.
        if (!isInit) {
            isInit = true;
            // Only "1" enables debug; an unset property returns the default "0" and disables it.
            isDebug = getProperty("debug.logswitch.enable", "0").equals("1");
        }
        return isDebug;
    }

    private static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class reached by reflection. Passing the Class
            // object as receiver is ignored for a static method. Any failure is logged, and
            // defaultValue is kept.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            Log.e(TAG, "getProperty: " + e.getMessage());
        }
        return value;
    }

    //开始记录游戏时间
    public static void startTimeUpload(Context context) {
        // Absence of MiniGameAPI and any failure of the call both return silently, so callers
        // cannot tell whether timing started.
        if (!isClass("com.lanrenia.minigame.api.MiniGameAPI")) {
            return;
        }
        try {
            Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.api.MiniGameAPI"), "getInstance");
            MethodUtils.invokeMethod(object, "startTimeUpload", context);
        } catch (Exception e) {
        }
    }

    //停止记录游戏时间
    public static void stopTimeUpload(Context context) {
        if (!isClass("com.lanrenia.minigame.api.MiniGameAPI")) {
            return;
        }
        try {
            Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.api.MiniGameAPI"), "getInstance");
            // Unlike startTimeUpload, the stop method is invoked without the context argument.
            MethodUtils.invokeMethod(object, "stopTimeUpload");
        } catch (Exception e) {
        }
    }

    //获取归因信息
    public static ApkAttributionDecoration getApkAttributionDecoration() {
        // Returns null both when YXSDK is absent and when the call or cast fails, so callers must
        // null-check.
        if (!isClass("com.lanrenia.welfaresdk.api.YXSDK")) {
            return null;
        }
        try {
            Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.welfaresdk.api.YXSDK"), "getInstance");
            return (ApkAttributionDecoration) MethodUtils.invokeMethod(object, "getApkAttributionDecoration");
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Public mutable values, both "" until other code assigns them; getLogDotGid and
     * getLogDotCpsKey return them as they stand.
     */
    public static String statisticsGid = "";
    public static String statisticsCpsKey = "";

    private static void onAdjustEvent(String eventName) {
        try {
            // No presence check here; the only caller, onThirdPartEvent, checks isSupportAdjust
            // first.
            Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.channel.adjust.AdjustApi"), "getInstance");
            MethodUtils.invokeMethod(object, "onEvent", eventName);
        } catch (Exception e) {
            Log.d(TAG, "onAdjustEvent() called with: e = [" + e.getLocalizedMessage() + "]");
        }
    }


    public static boolean isSupportAdjust() {
        return isClass("com.lanrenia.minigame.channel.adjust.AdjustApi");
    }


    public static boolean isSupportTenjin() {
        return isClass("com.lanrenia.minigame.channel.tenjin.TenjinApi");
    }

    public static boolean isSupportMaxAd() {
        return isClass("com.lanrenia.minigame.channel.applovinmax.MaxAdApi");
    }

    private static void onTenjinEvent(String eventName) {
        try {
            Object object = MethodUtils.invokeStaticMethod(Class.forName("com.lanrenia.minigame.channel.tenjin.TenjinApi"), "getInstance");
            MethodUtils.invokeMethod(object, "onEvent", eventName);
        } catch (Exception e) {
            Log.d(TAG, "onTenjinEvent() called with: e = [" + e.getLocalizedMessage() + "]");
        }
    }

    public static void onThirdPartEvent(String eventName) {
        // Tenjin takes precedence: when both bridges are present, only TenjinApi receives the
        // event. With neither present, the event is only logged.
        if (isSupportTenjin()) {
            onTenjinEvent(eventName);
        } else if (isSupportAdjust()) {
            onAdjustEvent(eventName);
        } else {
            Log.d(TAG, "onThirdPartEvent() called with: 没有集成三方统计库");
        }
    }

    //获取统计gid
    public static String getLogDotGid() {
        return statisticsGid;
    }

    //获取统计cpsKey
    public static String getLogDotCpsKey() {
        return statisticsCpsKey;
    }

}
