/*
 * Singleton entry point that passes each public call, including the activity and application
 * lifecycle hooks, to one static SDK delegate unchanged. The delegate is created inside
 * getInstance together with the first instance, so any caller holding a YXSDK always finds it set.
 * Only a little state lives here: an attribution decoration whose context is filled in by init or
 * initApplication, the version fields that init assigns, and the last listener handed to
 * getIntervalConfig. The Logout overload that takes a listener gets its activity from CacheHelper
 * instead of from the caller, so it depends on an activity having been cached there first.
 */
package com.lanrenia.welfaresdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.callback.PaidGoodsCallback;
import com.lanrenia.minigame.module.ApkAttributionDecoration;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyDecoration;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyListener;
import com.lanrenia.welfaresdk.api.bean.AppInitParams;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.InitParams;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.api.listener.LogoutNotifier;
import com.lanrenia.welfaresdk.api.listener.PayNotifier;
import com.lanrenia.welfaresdk.helper.CacheHelper;
import com.lanrenia.welfaresdk.impl.IntervalConfigListener;
import com.lanrenia.welfaresdk.impl.SDK;
import com.lanrenia.welfaresdk.net.HttpUtil;

public class YXSDK {
    private static final String TAG = "YXSDK";
    /**
     * VERSION_CODE and VERSION_NAME are assigned only inside init, so they read as 0 and null
     * until init has run.
     */
    public int VERSION_CODE;
    public String VERSION_NAME;
    /**
     * Static and shared by every caller; getInstance assigns it before the instance is published,
     * so instance methods can use it without a null check.
     */
    private static SDK sdk;
    /**
     * Volatile, so a thread that reads INSTANCE outside the lock sees a fully constructed object.
     */
    private static volatile YXSDK INSTANCE;
    private YXSDK() {
    }

    /**
     * One decoration per YXSDK; because the class is a singleton, every caller shares it through
     * getApkAttributionDecoration.
     */
    private final ApkAttributionDecoration apkAttributionDecoration =
            new ApkAttributionDecoration();

    /**
     * Double-checked lazy creation. The SDK delegate is built inside the same lock, only when the
     * first instance is made, and before that instance is published.
     */
    public static YXSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (YXSDK.class) {
                if (INSTANCE == null) {
                    if (null == sdk) {
                        sdk = new SDK();
                    }
                    INSTANCE = new YXSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * sdk初始化
     */
    public void init(Activity activity, InitParams initParams) {
        Log.d(TAG, "init() called with: activity = [" + activity + "], initParams = [" + initParams + "]");
        sdk.init(activity, initParams);
        // The application context is stored, not the activity, so the decoration keeps no
        // reference to this activity. This runs after the delegate's init.
        apkAttributionDecoration.setContext(activity.getApplicationContext());
        // The version values are set only here, so anything that reads them must run after init.
        VERSION_NAME = "1.1.13";
        VERSION_CODE = 220824;
    }

    /**
     * 拉起登录界面
     *
     * @param activity
     */
    public void login(Activity activity) {
        sdk.login(activity);
    }
    public void Logout(LogoutNotifier listener){
        // The activity is taken from CacheHelper.getInitActivity instead of from the caller, and
        // that value stays null until setInitActivity has been called.
        sdk.logout(CacheHelper.getHelper().getInitActivity(),listener);
    }

    /**
     * 切换账户
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {
        sdk.switchAccount(activity);
    }

    /**
     * sdk支付
     *
     * @param activity
     * @param gameRoleInfo
     * @param orderInfo
     */
    public void pay(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, PayNotifier callback) {
        sdk.pay(activity, gameRoleInfo, orderInfo, callback);
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        // This overload passes the caller's activity and no listener, unlike Logout, which uses
        // the cached activity and a LogoutNotifier.
        sdk.logout(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(Activity activity) {
        sdk.exit(activity);
    }

    /**
     * 集成融合
     */
    public void onApplicationCreate(Application application, AppInitParams initParams) {
        sdk.onApplicationCreate(application, initParams);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdk.onCreate(activity, savedInstanceState);
    }

    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }


    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void updateGameService(String serviceWechat, String servicePhone, String QQ, String payBackDesc){
        sdk.updateGameService(serviceWechat,servicePhone,QQ,payBackDesc);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void withdrawalLog(String accountType, String accountName) {
        sdk.withdrawalLog(accountType, accountName);
    }

    public void createRole() {
        sdk.createRole();
    }

    public void initPublishDialog(Context context) {
        sdk.initPublishDialog(context);
    }

    public void showPublishDialog() {
        sdk.showPublishDialog();
    }

    public void visitorLogin() {
        // Forwarded to the delegate's trailLogin method.
        sdk.trailLogin();
    }

    public void splashOnCreate(Activity activity) {
        sdk.splashOnCreate(activity);
    }

    public void setAntiAdditionVerifyListener(AntiAdditionVerifyListener listener) {
        sdk.setAntiAdditionVerifyListener(listener);
    }

    public AntiAdditionVerifyDecoration getAntiAdditionVerifyDecoration() {
        return sdk.getAntiAdditionVerifyDecoration();
    }

    /**
     * @param appContext 上下文
     */
    public void initApplication(Application appContext) {
        sdk.initApplication(appContext);
        // This also gives the decoration a context when init(Activity) is never called. Whichever
        // of init and initApplication runs last sets the context that remains.
        apkAttributionDecoration.setContext(appContext.getApplicationContext());
    }

    /**
     * 批量发货
     *
     * @param batchOrder
     * @param listener
     */
    public void batchDelivery(Object batchOrder, HttpRespondListener listener) {
        sdk.batchDelivery(batchOrder, listener);
    }

    /**
     * 获取当前用户已支付／已发货记录清单
     *
     * @param callback 获取返回订单数据回调接口
     */
    public void getHistoryList(PaidGoodsCallback callback) {
        sdk.getHistoryList(callback);
    }

    public void setApkAttributionListener(ApkAttributionDecoration.ApkAttributionDataListener apkAttributionDataListener) {
        // The listener is kept on the local decoration and is never passed to the delegate.
        apkAttributionDecoration.setListener(apkAttributionDataListener);
    }

    public ApkAttributionDecoration getApkAttributionDecoration() {
        return apkAttributionDecoration;
    }

    /**
     * Holds the listener from the most recent getIntervalConfig call. It is null before the first
     * call, and each new call replaces it.
     */
    public IntervalConfigListener intervalConfigLinstener;

    public void getIntervalConfig(IntervalConfigListener listener) {
        // The listener is stored before the delegate call, so the field is already set if the
        // delegate reports back before returning.
        this.intervalConfigLinstener = listener;
        sdk.getIntervalConfig(listener);
    }

    public void getGoodsList(HttpUtil.HttpCall<String> callback){
        sdk.getGoodsList(callback);
    }

    public void getVipState(DrmCheckNotifier notifier){
        sdk.getVipState(notifier);
    }
}
