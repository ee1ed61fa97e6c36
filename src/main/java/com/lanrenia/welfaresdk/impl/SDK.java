/*
 * Routes a host game's lifecycle, login, payment and exit calls to shared singletons such as
 * SDKConfig, CacheHelper, HttpController and SDK7477Notifier. init sets up contexts and config,
 * then sends two server requests; the app-event request calls initSwitch from both its success and
 * error callbacks, which reports init success and starts the trial login unless SDKConfig already
 * holds a valid user. The trial login waits for an attribution callback before posting the login
 * request, then saves token, uid and name through SPUtil and notifies the login listener. Login,
 * logout, payment, VIP lookup and onCreate work call a class loaded by name through reflection
 * when ModuleUtil.isSupportHuaweiIAP() is true; otherwise payment and onCreate go to
 * GooglePayHelper. The hasResume and isOpenMemberInfo flags together decide whether the member
 * float view is shown, hidden or destroyed.
 */
package com.lanrenia.welfaresdk.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.google.gson.Gson;
import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.callback.PaidGoodsCallback;
import com.lanrenia.minigame.data.bean.AppEventBean;
import com.lanrenia.minigame.data.bean.InterstitialConfig;
import com.lanrenia.minigame.module.ApkAttributionDecoration;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyDecoration;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyListener;
import com.lanrenia.minigame.utils.ModuleUtil;
import com.lanrenia.minigame.utils.UnityGameUtil;
import com.lanrenia.welfaresdk.SDK7477Exception;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.api.DrmCheckNotifier;
import com.lanrenia.welfaresdk.api.SDK7477Notifier;
import com.lanrenia.welfaresdk.api.YXSDK;
import com.lanrenia.welfaresdk.api.bean.AppInitParams;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.InitParams;
import com.lanrenia.welfaresdk.api.bean.LoginResult;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.api.listener.LoginNotifier;
import com.lanrenia.welfaresdk.api.listener.LogoutNotifier;
import com.lanrenia.welfaresdk.api.listener.PayNotifier;
import com.lanrenia.welfaresdk.base.DisplayBoardManager;
import com.lanrenia.welfaresdk.data.bean.BaseSuccessBean;
import com.lanrenia.welfaresdk.data.bean.GameServiceBean;
import com.lanrenia.welfaresdk.data.bean.LoginBean;
import com.lanrenia.welfaresdk.data.bean.LoginResultBean;
import com.lanrenia.welfaresdk.data.bean.PublicBean;
import com.lanrenia.welfaresdk.data.bean.SwitchInfoBean;
import com.lanrenia.welfaresdk.data.db.LoginInfoDao;
import com.lanrenia.welfaresdk.helper.AnalysisHelper;
import com.lanrenia.welfaresdk.helper.CacheHelper;
import com.lanrenia.welfaresdk.helper.DebugFloatHelper;
import com.lanrenia.welfaresdk.helper.FloatHelper;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.ThirdSupportUtil;
import com.lanrenia.welfaresdk.helper.ToastHelper;
import com.lanrenia.welfaresdk.helper.TposHelper;
import com.lanrenia.welfaresdk.modules.account.login.AutoLoginDisplay;
import com.lanrenia.welfaresdk.modules.account.login.LoginDisplay;
import com.lanrenia.welfaresdk.net.HttpController;
import com.lanrenia.welfaresdk.net.HttpUtil;
import com.lanrenia.welfaresdk.pay.PayWrapper;
import com.lanrenia.welfaresdk.pay.googlepay.GooglePayHelper;
import com.lanrenia.welfaresdk.utils.ChannelUtil;
import com.lanrenia.welfaresdk.utils.DialogUtils;
import com.lanrenia.welfaresdk.utils.Logger;
import com.lanrenia.welfaresdk.utils.Util;
import com.lanrenia.welfaresdk.widget.ui.LogView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDK {
    private static final String TAG = "MiniGameSDK";

    /**
     * Built once with the SDK instance and handed out by getAntiAdditionVerifyDecoration; being
     * final, it is never replaced.
     */
    private final AntiAdditionVerifyDecoration antiAdditionVerifyDecoration = new AntiAdditionVerifyDecoration();

    /**
     * Request code passed to ActivityCompat.requestPermissions in onCreate, so the matching
     * onRequestPermissionsResult call carries 35.
     */
    int PERMISSION_CODE = 35;
    private boolean hasResume = false;// set once the host activity has resumed
    /**
     * Whether the member info float view is switched on.
     */
    private boolean isOpenMemberInfo = false;

    /**
     * Copied from the cached params' isShowSMLog in init or splashOnCreate; every DebugFloatHelper
     * call in this class checks it first.
     */
    private boolean isDebugMode = false;

    /**
     * Initializes the SDK and fetches the remote event and interstitial configs.
     */
    public void init(Activity activity, InitParams initParams) {
        CacheHelper.getHelper().setApplicationContext(activity.getApplicationContext());
        RHelper.init(activity);
        // The cached "SMG_PARAMS" entry is cast and read straight away, so it must be stored in
        // CacheMemoryUtils before init runs or the field access throws.
        isDebugMode = ((com.lanrenia.minigame.api.params.InitParams) CacheMemoryUtils.getInstance().get("SMG_PARAMS")).isShowSMLog;
        SDKConfig.getInternal().init(activity, initParams);
        Logger.setSwitch(ModuleUtil.isDebug());
        TposHelper.getInstance().init(activity, initParams.getWeChatAppId(), "");
        // Init success and the trial login are chained from this request's callbacks, so they
        // happen only after it answers, on success or on error.
        getTenjinEventReportConfig(activity);
        // Sent in parallel and never awaited; its result only refreshes the cached interstitial
        // config.
        getInterstialConfig();
    }
    private void initSwitch(Activity activity) {
        // Init success is reported before userLogin, so listeners always see init before any login
        // callback from this path.
        initSuccess();
        userLogin(activity);
    }
    /**
     * Performs the same setup as init, but builds InitParams itself from the cached params with
     * the fixed channel value "leisure_game" and calls initSwitch at once instead of waiting for a
     * server response.
     */
    public void splashOnCreate(Activity activity) {
        com.lanrenia.minigame.api.params.InitParams initParams = CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        UnityGameUtil.unityEvent(UnityGameUtil.EVENT_INIT_MAIN_ACTIVITY);
        CacheHelper.getHelper().setApplicationContext(activity.getApplicationContext());
        RHelper.init(activity);
        // Argument order is gid, channel, cpsKey, weChatAppId; the WeChat id then reaches
        // TposHelper through params.getWeChatAppId().
        InitParams params = new InitParams(initParams.gid, "leisure_game", initParams.cpsKey, initParams.weChatAppId);
        isDebugMode = initParams.isShowSMLog;
        SDKConfig.getInternal().init(activity, params);
        Logger.setSwitch(ModuleUtil.isDebug());
        TposHelper.getInstance().init(activity, params.getWeChatAppId(), "");
        initSwitch(activity);
    }
    /**
     * Fetches the SDK switch settings from the server.
     */
    private void getSwitch(Activity activity) {
        HttpController.getInstance().sdkInit(new HttpUtil.HttpCall<SwitchInfoBean>() {
            @Override
            public void onSuccess(int code, SwitchInfoBean data) {
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_SDK_CONFIG_SUCCESS);
                CacheHelper.getHelper().setSwitchInfoBean(data);

                // The switch data is cached before init success is reported, so isOpenMemberInfo
                // on the next line reads the server value just stored.
                initSuccess();
                isOpenMemberInfo = CacheHelper.getHelper().getSwitchInfoBean().isOpenMemberInfo();
                userLogin(activity);
            }

            @Override
            public void onError(int code, String msg) {
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_SDK_CONFIG_FAILURE);
                initSuccess();
                // Login failure is reported only while isOpenMemberInfo is false, which it is
                // unless an earlier successful response set it.
                if (!isOpenMemberInfo) {
                    loginFail(code, msg);
                }
                YXSDK.getInstance().getAntiAdditionVerifyDecoration().onVerifyFailure();
            }
        });
    }

    private void getTenjinEventReportConfig(Activity activity) {

        HttpController.getInstance().initAppEvent(new HttpUtil.HttpCall<ArrayList<AppEventBean>>() {
            @Override
            public void onSuccess(int code, ArrayList<AppEventBean> data) {
                Log.d(TAG, "initAppEvent onSuccess() called with: code = [" + code + "], data = [" + data + "]");
                // A null list leaves the cached event list as it was; either outcome still moves
                // on to initSwitch.
                if (data != null) {
                    com.lanrenia.minigame.helper.CacheHelper.getInstance().setAppEventList(data);
                }
                initSwitch(activity);
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "initAppEvent onError() called with: code = [" + code + "], msg = [" + msg + "]");
                initSwitch(activity);
            }
        });
    }

    private void getInterstialConfig() {
        HttpController.getInstance().initInterstitialConfig(new HttpUtil.HttpCall<InterstitialConfig>() {
            @Override
            public void onSuccess(int code, InterstitialConfig data) {
                com.lanrenia.minigame.helper.CacheHelper.getInstance().setInterstitialConfig(data);
                Log.d(TAG, "getInterstialConfig onSuccess() " + com.lanrenia.minigame.helper.CacheHelper.getInstance().getInterstitialConfig().toString());
            }

            // Errors are ignored, so the cached interstitial config keeps whatever value it held
            // before.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void getIntervalConfig(IntervalConfigListener listener) {
        // With no listener there is nothing to report to, so no request is sent at all.
        if (listener == null) {
            return;
        }
        HttpController.getInstance().initInterstitialConfig(new HttpUtil.HttpCall<InterstitialConfig>() {
            @Override
            public void onSuccess(int code, InterstitialConfig data) {
                com.lanrenia.minigame.helper.CacheHelper.getInstance().setInterstitialConfig(data);
                Log.d(TAG, "getIntervalConfig onSuccess() " + com.lanrenia.minigame.helper.CacheHelper.getInstance().getInterstitialConfig().toString());
                // The fresh force_interval is cached and reported; on error the cached value is
                // reported instead, e.g. 30 if an earlier fetch had stored 30.
                listener.onResult(data.force_interval);
            }

            @Override
            public void onError(int code, String msg) {
                int interval = com.lanrenia.minigame.helper.CacheHelper.getInstance().getInterstitialConfig().force_interval;
                Log.d(TAG, "getIntervalConfig onError() code = [" + code + "], msg = [" + msg + "], force_interval = "+interval);
                listener.onResult(interval);
            }
        });
    }


    public AntiAdditionVerifyDecoration getAntiAdditionVerifyDecoration() {
        return antiAdditionVerifyDecoration;
    }


    private void userLogin(Activity activity) {
        // A stored valid user means a session already exists, so no trial login is started.
        if (SDKConfig.getInternal().isValidUser()) {
            Log.d(TAG, "userLogin: \u5df2\u7ecf\u767b\u5f55\u4e00\u6b21\uff0c\u4e0d\u9700\u8981\u91cd\u65b0\u767b\u9646");
            return;
        }
        trailLogin();
    }

    /**
     * Starts the trial login once the attribution data has arrived.
     */
    public void trailLogin() {
        // Repeated here because this method is public and can be reached without userLogin's
        // check.
        if (SDKConfig.getInternal().isValidUser()) return;
        YXSDK.getInstance().setApkAttributionListener(new ApkAttributionDecoration.ApkAttributionDataListener() {
            @Override
            public void onDataResponse(String key, String data) {
                // The listener removes itself before sending the request, so one attribution
                // response starts exactly one trial login.
                YXSDK.getInstance().getApkAttributionDecoration().removeListener(this);
                userTrailLogin();
            }
        });
    }

    private void userTrailLogin() {
        HttpController.getInstance().trailLogin(new HttpUtil.HttpCall<LoginResultBean>() {
            @Override
            public void onSuccess(int code, LoginResultBean data) {
                LoginBean loginBean = data.member;
                // AUTO_LOGIN and TOKEN are what login() checks later to choose AutoLoginDisplay
                // over LoginDisplay.
                SPUtil.save("AUTO_LOGIN", true);
                // Uses SDKConfig.mActivity, which the lifecycle callback in initApplication keeps
                // pointing at the most recently resumed activity.
                new LoginInfoDao(SDKConfig.getInternal().mActivity).updateForKey(loginBean.uid, "username", loginBean.username);
                SPUtil.save("TOKEN", data.token);
                SPUtil.save("UID", loginBean.uid);
                SPUtil.save("USER_NAME", loginBean.username);

                LoginResult result = new LoginResult();
                result.setUid(loginBean.uid);
                result.setAuth(loginBean.auth);
                result.setUsername(loginBean.username);

                // The whole member bean is stored as JSON under "login_content", beside the
                // separate TOKEN, UID and USER_NAME keys.
                String bean = new Gson().toJson(loginBean);
                SPUtil.save("login_content", bean);
                YXSDK.getInstance().showPublishDialog();
                // data.isRegister() picks the event name: "account_register" for a new account,
                // "account_login" otherwise.
                ModuleUtil.onThirdPartEvent(data.isRegister() ? "account_register" : "account_login");
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_VISITOR_SUCCESS);
                ModuleUtil.startTimeUpload(CacheHelper.getHelper().getApplicationContext());

                SDKConfig.getInternal().updateUserInfo(loginBean);
                // On the reflective path isLogin is not set here; the login notifier is passed to
                // the loaded class's Login method instead of receiving result directly.
                if (ModuleUtil.isSupportHuaweiIAP()) {
                    Log.e(TAG, "isSupportHuaweiIAP huaweiiap.login");
                    try {
                        Class<?> SDK7477HuaweiIAPSDK = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                        Method getInstance = SDK7477HuaweiIAPSDK.getDeclaredMethod("getInstance");
                        Object mHuaweiiApi = getInstance.invoke(null);
                        Method Login = SDK7477HuaweiIAPSDK.getMethod("Login", LoginNotifier.class);
                        Login.invoke(mHuaweiiApi, SDK7477Notifier.getInstance().getLoginNotifier());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "is not Support HuaweiIAP");
                    SDKConfig.getInternal().isLogin = true;
                    SDK7477Notifier.getInstance().getLoginNotifier().onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_VISITOR_FAILURE);
                loginFail(code, msg);
                YXSDK.getInstance().getAntiAdditionVerifyDecoration().onVerifyFailure();
            }
        });
    }

    private void loginFail(int code, String msg) {
        // The notifier is null-checked and the numeric code is turned into a string for
        // SDK7477Exception.
        if (SDK7477Notifier.getInstance().getLoginNotifier() != null) {
            SDK7477Notifier.getInstance().getLoginNotifier().onFailed(new SDK7477Exception(String.valueOf(code), msg));
        }
    }

    private void initSuccess() {
        SDK7477Notifier.getInstance().getInitNotifier().onSuccess();
    }

    public void login(final Activity context) {
        // When Util.isIntervalTime(2000L) returns true and a user is already logged in, the call
        // returns without opening any board.
        if (Util.isIntervalTime(2000L)) {
            if (SDKConfig.getInternal().isLogin) {
                Logger.d("2\u79d2\u5185\u4e0d\u80fd\u91cd\u590d\u767b\u9646");
                return;
            }
        }
        // Manual login opens when auto-login was never saved or the token is empty; a true
        // AUTO_LOGIN with a non-empty TOKEN opens AutoLoginDisplay.
        if (!SPUtil.get("AUTO_LOGIN", false) || TextUtils.isEmpty(SPUtil.get("TOKEN"))) {
            DisplayBoardManager.getInstance().openDisplayBoard(context, LoginDisplay.class);
        } else {
            DisplayBoardManager.getInstance().openDisplayBoard(context, AutoLoginDisplay.class);
        }
    }

    /**
     * Clears login state and the cached user like logout, but sends no logout notification and
     * does not stop the time upload before reopening the login board.
     */
    public void switchAccount(final Activity activity) {
        SDKConfig.getInternal().isLogin = false;
        CacheHelper.getHelper().setUserInfo(null);
        DisplayBoardManager.getInstance().closeAllDisplayBoard();
        DisplayBoardManager.getInstance().openDisplayBoard(activity, LoginDisplay.class);
    }

    public void logout(Activity activity) {
        ModuleUtil.stopTimeUpload(CacheHelper.getInstance().getApplicationContext());
        SDKConfig.getInternal().isLogin = false;
        CacheHelper.getHelper().setUserInfo(null);
        // The stored UID is passed as both arguments to AnalysisHelper.onLogout.
        AnalysisHelper.getInstance().onLogout(SPUtil.get("UID"), SPUtil.get("UID"));
        DisplayBoardManager.getInstance().closeAllDisplayBoard();
        SDK7477Notifier.getInstance().getLogoutNotifier().onSuccess();
    }

    public void logout(Activity activity, LogoutNotifier notifier) {
        // The plain logout runs first, so the shared logout notifier fires before the channel
        // Logout; the notifier argument is used only on the reflective path.
        logout(activity);
        if (ModuleUtil.isSupportHuaweiIAP()) {
            Log.e(TAG, "isSupportHuaweiIAP huaweiiap.logout");
            try {
                Class<?> SDK7477HuaweiIAPSDK = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                Method getInstance = SDK7477HuaweiIAPSDK.getDeclaredMethod("getInstance");
                Object mHuaweiiApi = getInstance.invoke(null);
                Method logout = SDK7477HuaweiIAPSDK.getMethod("Logout", LogoutNotifier.class);
                logout.invoke(mHuaweiiApi, notifier);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void pay(final Activity context, GameRoleInfo gameRoleInfo, final OrderInfo orderInfo, final PayNotifier payNotifier) {
        // Without a login the call returns after a toast, and payNotifier receives no callback.
        if (!SDKConfig.getInternal().isLogin) {
            ToastHelper.show("\u8d26\u6237\u672a\u767b\u5f55\uff0c\u91cd\u542f\u767b\u5f55");
            return;
        }
        Logger.i("\u652f\u4ed8");
        // gameRoleInfo and orderInfo are dereferenced for logging, so both must be non-null once a
        // user is logged in.
        Logger.i("pay gameRoleInfo-->" + gameRoleInfo.toString());
        Logger.i("pay orderInfo-->" + orderInfo.toString());
        if (ModuleUtil.isSupportHuaweiIAP()) {
            Log.e(TAG, "isSupportHuaweiIAP huaweiiap.pay");
            try {
                Class<?> SDK7477HuaweiIAPSDK = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                Method getInstance = SDK7477HuaweiIAPSDK.getDeclaredMethod("getInstance");
                Object mHuaweiiApi = getInstance.invoke(null);
                Method pay = SDK7477HuaweiIAPSDK.getMethod("pay", Activity.class, GameRoleInfo.class, OrderInfo.class, PayNotifier.class);
                pay.invoke(mHuaweiiApi, context, gameRoleInfo, orderInfo, payNotifier);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            GooglePayHelper.getInstance().pay(context, gameRoleInfo, orderInfo, payNotifier);
        }

    }

    /**
     * Asks for confirmation, then logs out and finishes the activity.
     */
    public void exit(final Activity activity) {
        DialogUtils.showDialog(activity, "\u9000\u51fa\u6e38\u620f", "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\uff1f", "\u786e\u5b9a\u9000\u51fa", "\u8fd4\u56de\u6e38\u620f", new DialogUtils.DialogButtonClickListener() {
            @Override
            public void sureButtonClick() {
                // Logout runs before the exit report and finish, so the logout notifier fires
                // while the activity is still alive.
                logout(activity);
                AnalysisHelper.getInstance().onExitApp(activity, SPUtil.get("UID"), SPUtil.get("USER_NAME"));
                activity.finish();
            }

            @Override
            public void cancelButtonClick() {
            }
        });
    }

    public void onResume(Activity context) {
        hasResume = true;
        // The member float view appears only once the activity has resumed and the server switch
        // turned it on.
        if (hasFloatView()) {
            showFloatView(context);
        }
        AnalysisHelper.getInstance().onResume(context);
        PayWrapper.getInstance().onResume(context);
        showDebugFloatView(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Any open display boards are closed on a configuration change rather than carried across
        // it.
        DisplayBoardManager.getInstance().closeAllDisplayBoard();
    }

    public void onPause(Activity context) {
        if (hasFloatView()) {
            hideFloatView(context);
        }
        AnalysisHelper.getInstance().onPause(context);
        PayWrapper.getInstance().onPause(context);
        hideDebugFloatView(context);
    }

    public void onDestroy(Activity context) {
        if (hasFloatView()) {
            // The float ball is destroyed under the same condition that showed it; the debug ball
            // is destroyed only in debug mode.
            FloatHelper.getInstance().destroyFloatball(context);
        }
        AnalysisHelper.getInstance().onDestroy(context);
        PayWrapper.getInstance().onDestroy(context);
        if (isDebugMode) {
            DebugFloatHelper.getInstance().destroyFloatball(context);
        }
    }

    public void showFloatView(Activity context) {
        FloatHelper.getInstance().showFloatView(context);
    }

    public void showDebugFloatView(Activity context) {
        if (isDebugMode){
            DebugFloatHelper.getInstance().showFloatView(context);
        }
    }

    public void hideDebugFloatView(Activity context) {
        if (isDebugMode){
            DebugFloatHelper.getInstance().hideFloatView(context);
        }
    }

    public void hideFloatView(Activity context) {
        FloatHelper.getInstance().hideFloatView(context);
    }

    // Marks KS, TT and GDT support from the app channel
    public void onApplicationCreate(Application application, AppInitParams params) {
        CacheHelper.getHelper().setApplicationContext(application);

        // Each marker is checked on its own with contains, so a channel string holding two markers
        // turns on both flags.
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ks)) {
            CacheHelper.getHelper().setIfKSSupport(true);
        }

        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.jrtt)) {
            CacheHelper.getHelper().setIfTTSupport(true);
        }

        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt)) {
            CacheHelper.getHelper().setIfGDTSupport(true);
        }

        // The application context is stored above before AnalysisHelper is called, so helpers
        // reading it during this call find it set.
        AnalysisHelper.getInstance().onApplicationCreate(application, params);

    }

    /**
     * Reports the install once; the flag is stored whether the request succeeds or not.
     */
    private void active() {
        // active runs from every onCreate, and after the first response of either kind this check
        // makes later calls return at once.
        if (SPUtil.get("is_active", false)) {
            return;
        }
        Log.d(TAG, "\u5185\u8d2d\u6fc0\u6d3b : active() called");
        LogView.insertContent("\u5185\u8d2d\u6fc0\u6d3b : active() called");

        HttpController.getInstance().install(new HttpUtil.HttpCall<PublicBean>() {
            @Override
            public void onSuccess(int code, PublicBean data) {
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_ACTIVE_SUCCESS);
                SPUtil.save("is_active", true);
                Log.d(TAG, "onSuccess() called with: code = [" + code + "], data = [" + data + "]");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError() called with: code = [" + code + "], msg = [" + msg + "]");
                UnityGameUtil.unityEvent(UnityGameUtil.EVENT_ACTIVE_FAILURE);
                SPUtil.save("is_active", true);
            }
        });
    }

    public void onCreate(Activity activity, Bundle bundle) {
        // Runtime permission checks run only above API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE,
            };
            for (int i = 0; i < mPermissionList.length; i++) {
                int checkPermission = ContextCompat.checkSelfPermission(activity, mPermissionList[i]);
                // The first denied permission triggers one request for the whole list and stops
                // the loop, so each onCreate asks at most once.
                if (checkPermission == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, mPermissionList, PERMISSION_CODE);
                    break;
                }
            }
        }
        PayWrapper.getInstance().onCreate(activity);
        active();
        // The channel's onCreate is called by reflection; otherwise GooglePayHelper gets the
        // onCreate call.
        if (ModuleUtil.isSupportHuaweiIAP()) {
            Log.e(TAG, "isSupportHuaweiIAP huaweiiap.onCreate");
            try {
                Class<?> SDK7477HuaweiIAPSDK = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                Method getInstance = SDK7477HuaweiIAPSDK.getDeclaredMethod("getInstance");
                Object mHuaweiiApi = getInstance.invoke(null);
                Method onCreate = SDK7477HuaweiIAPSDK.getMethod("onCreate");
                onCreate.invoke(mHuaweiiApi);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            GooglePayHelper.getInstance().onCreate();
        }
    }

    public void getGoodsList(HttpUtil.HttpCall<String> callback) {
        if (ModuleUtil.isSupportHuaweiIAP()) {
            // On this path the callback is never invoked; the branch only logs.
            Log.e(TAG, "isSupportHuaweiIAP huaweiiap.getGoodsList");
        } else {
            GooglePayHelper.getInstance().getGoodsList(callback);
        }
    }

    /**
     * Queries the VIP state.
     *
     * @param drmCheckNotifier receives the result
     */
    public void getVipState(DrmCheckNotifier drmCheckNotifier) {
        if (ModuleUtil.isSupportHuaweiIAP()) {
            Log.e(TAG, "isSupportHuaweiIAP huaweiiap.getVipState");
            try {
                Class<?> SDK7477HuaweiIAPSDK = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                Method getInstance = SDK7477HuaweiIAPSDK.getDeclaredMethod("getInstance");
                Object mHuaweiiApi = getInstance.invoke(null);
                Method getVipState = SDK7477HuaweiIAPSDK.getMethod("getVipState", DrmCheckNotifier.class);
                getVipState.invoke(mHuaweiiApi, drmCheckNotifier);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // Without the reflective channel the result is always an error with code 0 and a fixed
            // message.
            drmCheckNotifier.onError(0, "\u65e0vip\u72b6\u6001");
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only AnalysisHelper receives the permission results; the request made in onCreate gets
        // no other handling here.
        AnalysisHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the current server and role.
     *
     * @param serviceName server name
     * @param serviceId   server id
     * @param roleName    role name
     * @param roleId      role id
     */
    public void updateGameService(final String serviceName, final String serviceId, final String roleName, final String roleId) {
        Logger.i("updateGameService  -->  serviceName = " + serviceName + "serviceId = " + serviceId + "roleName = " + roleName + "roleId = " + roleId);
        // The bean is reassigned from GameServiceBean.getNoneServiceBean() and then its four
        // fields are overwritten, so any other field keeps that bean's value.
        SDKConfig.getInternal().gameServiceBean = GameServiceBean.getNoneServiceBean();
        SDKConfig.getInternal().gameServiceBean.server_name = serviceName;
        SDKConfig.getInternal().gameServiceBean.sid = serviceId;
        SDKConfig.getInternal().gameServiceBean.role_name = roleName;
        SDKConfig.getInternal().gameServiceBean.role_id = roleId;
    }


    private boolean hasFloatView() {
        // hasResume is set only in onResume and nothing in this class clears it, so after the
        // first resume the result follows isOpenMemberInfo alone.
        return hasResume && isOpenMemberInfo;
    }

    public void initPublishDialog(Context context) {
    }

    public void withdrawalLog(String gameCash, String wxid) {
        // The outcome is only logged; the caller gets no result back.
        HttpController.getInstance().withdrawal(gameCash, wxid, new HttpUtil.HttpCall<BaseSuccessBean>() {
            @Override
            public void onSuccess(int code, BaseSuccessBean data) {
                Log.d(TAG, "onSuccess() called with: code = [" + code + "], data = [" + data + "]");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError() called with: code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    public void createRole() {
        // Like withdrawalLog, the server reply is only logged and never reaches the caller.
        HttpController.getInstance().createRole(new HttpUtil.HttpCall<BaseSuccessBean>() {
            @Override
            public void onSuccess(int code, BaseSuccessBean data) {
                Log.d(TAG, "onSuccess() called with: code = [" + code + "], data = [" + data + "]");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError() called with: code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    public void showPublishDialog() {
        Log.d(TAG, "showPublishDialog() called");
    }

    public void initApplication(Application context) {
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The last resumed activity is kept in SDKConfig.mActivity, which userTrailLogin
                // uses to build LoginInfoDao.
                SDKConfig.getInternal().mActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // The callbacks are registered first; then the context is stored and GooglePayHelper set
        // up with the application.
        CacheHelper.getHelper().setApplicationContext(context);
        GooglePayHelper.getInstance().initApplication(context);
    }

    public void batchDelivery(Object object, HttpRespondListener pageDataBack) {
        // A thin pass-through: the request and its reply are handled by HttpController and
        // pageDataBack.
        HttpController.getInstance().batchDelivery(object, pageDataBack);
    }

    public void getHistoryList(PaidGoodsCallback callback) {
        HttpController.getInstance().getHistoryList(callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void setAntiAdditionVerifyListener(AntiAdditionVerifyListener antiAdditionVerifyListener) {
    }

}
