/*
 * Single entry point through which a game starts and drives the mini-game SDK. initApplication
 * must run once, in the main process. It merges asset config into InitParams, caches it, sets
 * preference names and channel, then starts SMGameAPI, MiniGameSDK, the optional observers on
 * YXManager, and YXSDK. initAdModule must come after it: it registers the one ad channel class
 * chosen from toponAppKey with YXSubject and asks MiniGameSDK for ad parameters, and MiniGameSDK
 * holds the load state. Activity lifecycle calls fan out to MiniGameSDK, YXSDK, YXSubject and
 * YXManager; ad calls go to AdDispatcher (splash to YXSubject), and account and payment calls go
 * to YXSDK.
 */
package com.lanrenia.minigame.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdModuleLoadListener;
import com.lanrenia.minigame.api.callback.AdModuleLoadState;
import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.callback.PaidGoodsCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.CommonAppInitParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.api.params.SMGParams;
import com.lanrenia.minigame.common.YXManager;
import com.lanrenia.minigame.common.YXSubject;
import com.lanrenia.minigame.constant.Constants;
import com.lanrenia.minigame.impl.MiniGameSDK;
import com.lanrenia.minigame.module.ad.AdDispatcher;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyListener;
import com.lanrenia.minigame.module.huawei.HuaweiLoadedFixed;
import com.lanrenia.minigame.net.SPUtil;
import com.lanrenia.minigame.oaid.AndroidOAIDAPI;
import com.lanrenia.minigame.utils.AppUtil;
import com.lanrenia.minigame.utils.AssetsUtil;
import com.lanrenia.minigame.utils.ChannelUtil;
import com.lanrenia.minigame.utils.LogUtils;
import com.lanrenia.minigame.utils.ModuleUtil;
import com.lanrenia.minigame.utils.reflect.MethodUtils;
import com.lanrenia.welfaresdk.api.DrmCheckNotifier;
import com.lanrenia.welfaresdk.api.SDK7477Notifier;
import com.lanrenia.welfaresdk.api.YXSDK;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.api.listener.CheckSandBoxNotifier;
import com.lanrenia.welfaresdk.api.listener.InitNotifier;
import com.lanrenia.welfaresdk.api.listener.LoginNotifier;
import com.lanrenia.welfaresdk.api.listener.LogoutNotifier;
import com.lanrenia.welfaresdk.api.listener.PayNotifier;
import com.lanrenia.welfaresdk.helper.CacheHelper;
import com.lanrenia.welfaresdk.impl.IntervalConfigListener;
import com.lanrenia.welfaresdk.net.HttpUtil;
import com.lanrenia.welfaresdk.widget.ui.LogView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MiniGameAPI {
    public static final String TAG = "MiniGameSDK";

    /**
     * Set only by initApplication after its null and process checks pass. It stays null until
     * then, which initAdModule treats as the SDK not being initialised.
     */
    private Application application = null;
    /**
     * The same object that saveAdConfig fills from the asset files and puts in CacheMemoryUtils
     * under SMG_PARAMS, so the cache and this field hold one reference.
     */
    private InitParams params;
    /**
     * Stays null until initAdModule passes its checks; exposed through getAdModuleLoadListener.
     */
    private AdModuleLoadListener listener = null;
    private SMGameAPI smGameAPI;
    private MiniGameSDK miniGameSDK;

    /**
     * Volatile so that the unlocked first check in getInstance sees either null or a fully built
     * instance with both fields set.
     */
    private static volatile MiniGameAPI INSTANCE;

    private MiniGameAPI() {
    }

    /**
     * Lazily creates the single instance under the class lock. The MiniGameSDK and the SMGameAPI
     * singleton are attached before the instance is published, and never replaced.
     */
    public static MiniGameAPI getInstance() {
        if (INSTANCE == null) {
            synchronized (MiniGameAPI.class) {
                if (INSTANCE == null) {
                    // Fields are filled on a local variable before it is assigned to INSTANCE, so
                    // no thread can see an instance whose miniGameSDK or smGameAPI is still null.
                    MiniGameAPI instance = new MiniGameAPI();
                    instance.miniGameSDK = new MiniGameSDK();
                    instance.smGameAPI = SMGameAPI.getInstance();
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns silently, with only a log line, on null input or outside the main process; in that
     * case the fields stay null and every later call that checks params does nothing.
     */
    public void initApplication(Application application, InitParams params) {
        LogView.insertContent("initApplication() called with: application = [" + application + "], params = [" + params + "]");

        if (params == null || application == null) {
            Log.e(TAG, "Application 或 InitParams 不能为空！");
            return;
        }

        // The main process of an app is named after its package. In any other process, such as a
        // separate service process named "package:remote", the name differs and the whole setup is
        // skipped.
        String curProcessName = AppUtil.getProcessName(application);
        if (curProcessName == null) {
            Log.e(TAG, "主线程不能为空！");
            return;
        }

        if (!curProcessName.equals(application.getPackageName())) {
            Log.e(TAG, "请在主进程进行初始化！");
            return;
        }

        // Each resumed activity overwrites the one stored in the welfare CacheHelper, so it holds
        // the most recently resumed activity; all other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CacheHelper.getInstance().setInitActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // These fields must be set before initProject, because initChannel and the private
        // initApplication read this.params rather than a parameter.
        this.params = params;
        this.application = application;
        com.lanrenia.minigame.helper.CacheHelper.getInstance().setApplicationContext(application.getApplicationContext());

        // initProject runs before the other subsystems start, so they receive params already
        // merged with the asset config.
        initProject(application, params);

        smGameAPI.onApplicationCreate(application, params);

        miniGameSDK.initApplication(application, params);

        // addTasks registers its observers on YXManager before YXManager.onApplicationCreate is
        // called on the next line.
        addTasks();

        YXManager.getInstance().onApplicationCreate(application, params);

        YXSDK.getInstance().initApplication(application);
    }

    /**
     * Needs initApplication to have stored params and application first, and repeats the
     * main-process check on the stored application.
     */
    public void initAdModule(AdModuleLoadListener adModuleLoadListener) {
        LogView.insertContent("initAdModule() called with: adModuleLoadListener = [" + adModuleLoadListener + "]");
        if (params == null || application == null) {
            Log.e(TAG, "Application 或 InitParams 不能为空！" + "必须先初始化sdk。请使用：MiniGameAPI.getInstance().initApplication()初始化");
            return;
        }
        String curProcessName = AppUtil.getProcessName(application);
        if (curProcessName == null) {
            Log.e(TAG, "主线程不能为空！");
            return;
        }
        if (!curProcessName.equals(application.getPackageName())) {
            Log.e(TAG, "请在主进程进行初始化！");
            return;
        }

        // Only SUCCESS and LOADING reject the call. After a failure, or in any other state, a
        // caller may call initAdModule again.
        if (miniGameSDK.getAdModuleLoadState() == AdModuleLoadState.SUCCESS || miniGameSDK.getAdModuleLoadState() == AdModuleLoadState.LOADING) {
            Log.e(TAG, "不要重复初始化广告组件！");
            return;
        }

        // The state becomes LOADING before the channel is registered and params are requested, so
        // a second call made while this one is loading hits the guard above.
        this.listener = adModuleLoadListener;
        adModuleLoading();

        // Registers the ad channel that cpsAdType names, so getAdParams can initialise it.
        addAdTask(params);
        getAdParams(application);
    }

    public AdModuleLoadListener getAdModuleLoadListener() {
        return this.listener;
    }

    /**
     * 广告组件加载状态
     */
    public AdModuleLoadState getAdModuleLoadState() {
        return miniGameSDK.getAdModuleLoadState();
    }

    private void adLoadSuccess() {
        miniGameSDK.adLoadSuccess();
    }

    /**
     * Load state lives in MiniGameSDK; this class keeps no copy and only reads it through
     * getAdModuleLoadState.
     */
    private void adModuleLoading() {
        miniGameSDK.adModuleLoading();
    }

    private void adLoadFailure(String message) {
        miniGameSDK.adLoadFailure(message);
    }

    /**
     * 添加任务
     */
    private void addTasks() {
        // Runs on every initApplication. The YiDunApp observer is added if its class is present,
        // and the HuaweiLoadedFixed observer is always added.
        addYiDun();

        fixHuawei();

        // At most one of these two branches registers an observer; when ModuleUtil reports support
        // for both, only addAdjust runs.
        if (ModuleUtil.isSupportAdjust()) {
            addAdjust();
        } else if (ModuleUtil.isSupportTenjin()) {
            addTenjin();
        }
    }

    /**
     * adjust 渠道
     */
    private void addAdjust() {
        // The class is looked up by name, so this code runs whether or not that module is
        // packaged. If the class or its getInstance is missing, or the call throws, no observer is
        // registered and nothing is logged.
        try {
            Class<?> adjustApi = Class.forName("com.lanrenia.minigame.channel.adjust.AdjustApi");
            Method getInstance = adjustApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXManager.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    private void addTenjin() {
        // Same lookup as addAdjust. The result also goes to YXManager, because this method and
        // addAdjust sit in the same exclusive branch of addTasks.
        try {
            Class<?> tenjinApi = Class.forName("com.lanrenia.minigame.channel.tenjin.TenjinApi");
            Method getInstance = tenjinApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXManager.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Dispatches on cpsAdType, which saveAdConfig derived from toponAppKey. UNKNOWN matches no
     * branch, so no ad channel is registered, and each call adds at most one channel observer.
     */
    private void addAdTask(InitParams params) {
        String adType = params.cpsAdType;
        if (adType.equalsIgnoreCase(AdCallback.TOPON)) {
            // toponAd
            addToponAd();
        } else if (adType.equalsIgnoreCase(AdCallback.MSDK)) {
            // msdkAd
            addMsdkAd();
        } else if (adType.equalsIgnoreCase(AdCallback.FN)) {
            addFNAd();
        } else if (adType.equalsIgnoreCase(AdCallback.ADMOB)) {
            addAdmobAd();
        } else if (adType.equalsIgnoreCase(AdCallback.MAX)) {
            addMax();
        } else if (adType.equalsIgnoreCase(AdCallback.HUAWEIAD)) {
            addHuaweiAd();
        }
    }

    /**
     * umeng 渠道
     */
    private void addUMeng() {
        // 原生提供友盟事件上报方式
        try {
            Class<?> adjustApi = Class.forName("com.lanrenia.minigame.channel.youmeng.UMengApi");
            Object obj = MethodUtils.invokeStaticMethod(adjustApi, "getInstance");
            YXManager.getInstance().registerObserver(obj);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    private void fixHuawei() {
        // Registered directly, without reflection, because HuaweiLoadedFixed is imported into this
        // module.
        YXManager.getInstance().registerObserver(HuaweiLoadedFixed.getInstance());
    }

    /**
     * Ad channel classes are registered with YXSubject, whereas the observers from addTasks go to
     * YXManager; showSplashAd and preloadSplashAd below also call into YXSubject.
     */
    private void addToponAd() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.channel.ToponAdApi");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Reached when cpsAdType is FN. A missing class leaves no ad channel registered, with no log.
     */
    private void addFNAd() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.channel.funeng.FNAdApi");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Reached when cpsAdType is ADMOB; failures are swallowed like the other loaders.
     */
    private void addAdmobAd() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.channel.googleadmob.AdMobAdApi");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Reached when cpsAdType is MAX; failures are swallowed like the other loaders.
     */
    private void addMax() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.channel.applovinmax.MaxAdApi");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Reached when cpsAdType is HUAWEIAD; failures are swallowed like the other loaders.
     */
    private void addHuaweiAd() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.channel.huaweiad.HuaweiAdApi");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Called first in addTasks on every init, and registers with YXManager rather than YXSubject.
     */
    private void addYiDun() {
        try {
            Class<?> adToponApi = Class.forName("com.lanrenia.minigame.yidun.YiDunApp");
            Method getInstance = adToponApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXManager.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * 设置openId
     */
    public void setOpenId(String openId) {
        LogView.insertContent("setOpenId() called with: openId = [" + openId + "]");
        Log.d(TAG, "setOpenId() called with: openId = [" + openId + "]");
        // 设置openid
        if (com.lanrenia.minigame.helper.CacheHelper.getInstance().getApplicationContext() != null) {
            SPUtil.save(com.lanrenia.minigame.helper.CacheHelper.getInstance().getApplicationContext(), "openid", openId);
        }
    }

    /**
     * 创角上报
     */
    public void createRole(String role) {
        LogView.insertContent("createRole() called with: openId = [" + role + "]");
        Log.d(TAG, "createRole() called with: openId = [" + role + "]");
        // 设置角色
        if (com.lanrenia.minigame.helper.CacheHelper.getInstance().getApplicationContext() != null) {
            // The role is stored under the key cp_identify and replaces any earlier role.
            SPUtil.save(com.lanrenia.minigame.helper.CacheHelper.getInstance().getApplicationContext(), "cp_identify", role);
        }
        // YXSDK is told about the role only once initApplication has stored params; the role
        // string itself is not passed to it.
        if (this.params != null) {
            YXSDK.getInstance().createRole();
        }
    }

    /**
     * msdk广告
     */
    private void addMsdkAd() {
        // Reached when cpsAdType is MSDK, and registered with YXSubject like the other ad
        // channels.
        try {
            Class<?> adMsdkApi = Class.forName("com.lanrenia.minigame.channel.MsdkAdApi");
            Method getInstance = adMsdkApi.getDeclaredMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            YXSubject.getInstance().registerObserver(invoke);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Order matters here. The preference names are set first, so every SPUtil save that follows
     * lands in the minigame store. saveAdConfig comes next, because initChannel and the private
     * initApplication read cpsDefaultChannel, gid and cpsKey after the asset merge.
     */
    private void initProject(Application application, InitParams params) {
        // Three SPUtil classes from different packages are given the same name, so all of them
        // work on one named store.
        SPUtil.mPrefsName = "minigame";
        com.lanrenia.minigame.utils.SPUtil.mPrefsName = "minigame";
        com.lanrenia.welfaresdk.SPUtil.mPrefsName = "minigame";

        // 保存到内存中
        saveAdConfig(application, params);

        // 保存渠道到本地
        initChannel(application);

        initGameStatistics(params);

        // 初始化需要的信息
        initApplication(application);
    }

    private void initGameStatistics(InitParams params) {
        // Copied into static fields of ModuleUtil, which each call of initApplication overwrites.
        ModuleUtil.statisticsGid = params.statisticsGid;
        ModuleUtil.statisticsCpsKey = params.statisticsCpsKey;
    }

    private void saveAdConfig(Context context, InitParams params) {
        // 优先本地,其次外部
        SMGParams smgParams = GsonUtils.fromJson(AssetsUtil.getAssetsJson("sdkinit.json", context), SMGParams.class);
        CommonAdParams commonAdParams = GsonUtils.fromJson(AssetsUtil.getAssetsJson("ad.json", context), CommonAdParams.class);
        CommonAppInitParams commonAppInitParams = smgParams.getCommonAppInitParams();
        smgParams.getCommonActivityInitParams();
        try {
            // 分包
            params.gid = getConfig(commonAppInitParams.cps_gid, params.gid);
            params.cpsKey = getConfig(commonAppInitParams.cps_tg_key, params.cpsKey);
            params.cpsDefaultChannel = getConfig(commonAppInitParams.cps_default_channel, params.cpsDefaultChannel);
            params.cpsSubTag = getConfig(commonAppInitParams.cps_sub_tag, params.cpsSubTag);

            // 各渠道参数
            params.toponAppId = getConfig(commonAppInitParams.toponAppId, params.toponAppId);
            params.toponAppKey = getConfig(commonAppInitParams.toponAppKey, params.toponAppKey);
            // key
            params.toponFlowPlacementId = getConfig(commonAppInitParams.toponFlowPlacementId, params.toponFlowPlacementId);
            params.toponRewardPlacementId = getConfig(commonAppInitParams.toponRewardPlacementId, params.toponRewardPlacementId);
            params.toponBannerPlacementId = getConfig(commonAppInitParams.toponBannerPlacementId, params.toponBannerPlacementId);
            params.toponInterstitialPlacementId = getConfig(commonAppInitParams.toponInterstitialPlacementId, params.toponInterstitialPlacementId);
            params.toponInterstitialVideoAdCodeId = getConfig(commonAppInitParams.topon_interstitialVideoAdCodeId, params.toponInterstitialVideoAdCodeId);
            params.weChatAppId = getConfig(commonAppInitParams.wechatAppId, params.weChatAppId);
            // This is the only field taken from ad.json; every other field comes from the
            // sdkinit.json bean.
            params.toponSplashAdCodeId = getConfig(commonAdParams.toponSplashAdCodeId, params.toponSplashAdCodeId);

            params.ttAppId = getConfig(commonAppInitParams.TTAppId, params.ttAppId);
            // Neither source is used here; the flag follows ModuleUtil.isDebug.
            params.isShowSMLog = ModuleUtil.isDebug();

            // 预留友盟
            params.umengAppKey = getConfig(commonAppInitParams.umengAppKey, params.umengAppKey);

            // 赋值
            String adType = params.toponAppKey;
            if (TextUtils.isEmpty(params.toponAppKey)) {
                params.cpsAdType = AdCallback.UNKNOWN;
            } else if (adType.equalsIgnoreCase(AdCallback.MSDK)) {
                // msdkAd
                params.cpsAdType = AdCallback.MSDK;
            } else if (adType.equalsIgnoreCase(AdCallback.FN)) {
                // fnAd
                params.cpsAdType = AdCallback.FN;
            } else if (adType.equalsIgnoreCase(AdCallback.ADMOB)) {
                // admob
                params.cpsAdType = AdCallback.ADMOB;
            } else if (adType.equalsIgnoreCase(AdCallback.MAX)) {
                // max广告
                params.cpsAdType = AdCallback.MAX;
            } else if (adType.equalsIgnoreCase(AdCallback.HUAWEIAD)) {
                // huaweiad
                params.cpsAdType = AdCallback.HUAWEIAD;
            } else {
                params.cpsAdType = AdCallback.TOPON;
            }

        } catch (Exception e) {
            Log.e(TAG, "参数配置异常：" + e.getMessage());
        }
        // Cached whether or not the merge finished, under the keys SMG_PARAMS and CACHE_CONFIG.
        CacheMemoryUtils.getInstance().put("SMG_PARAMS", params);
        CacheMemoryUtils.getInstance().put("CACHE_CONFIG", commonAppInitParams);
    }

    /**
     * 如果值为空，取默认值
     *
     * @param value 当前值
     * @param val   默认值
     * @return 值
     */
    private String getConfig(String value, String val) {
        // TextUtils.isEmpty covers both null and "". For example, getConfig("", "abc") returns
        // "abc", while getConfig("x", "abc") returns "x".
        return TextUtils.isEmpty(value) ? val : value;
    }

    private void initChannel(Application application) {

        try {
            // The welfare SDK's own ChannelUtil is reached by reflection and given the same
            // default channel. If it is absent, the error is printed and the local ChannelUtil
            // below is still set.
            Class<?> channelUtil = Class.forName("com.lanrenia.welfaresdk.utils.ChannelUtil");
            MethodUtils.invokeStaticMethod(channelUtil, "setDefaultChannel", application.getApplicationContext(), params.cpsDefaultChannel);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
            Log.d(TAG, "initChannel: e :" + e.getMessage());
        }


        ChannelUtil.setDefaultChannel(application, params.cpsDefaultChannel);
        // The return value of getChannel is not used here.
        ChannelUtil.getChannel(application);
    }

    private void initApplication(Application application) {
        // 初始化log
        LogUtils.initLog(ModuleUtil.isDebug());

        // oaid
        AndroidOAIDAPI.getInstance().initApplication(application);

        // gid and cpsKey are saved after saveAdConfig merged them, so the stored values come from
        // the asset file whenever it supplied them.
        SPUtil.save(application, Constants.MNG_GID, params.gid);
        SPUtil.save(application, Constants.MNG_APPKEY, params.cpsKey);
    }


    /**
     * MiniGameSDK and the two observer hubs are called even when initApplication never ran; only
     * the YXSDK setup depends on params.
     */
    public void onCreate(Activity activity) {
        LogView.insertContent("onCreate() called with: activity = [" + activity + "]");
        miniGameSDK.onCreate(activity);
        if (this.params != null) {
            // The welfare InitParams is built from the merged gid, cpsKey and weChatAppId,
            // together with the fixed string leisure_game.
            com.lanrenia.welfaresdk.api.bean.InitParams initParams = new com.lanrenia.welfaresdk.api.bean.InitParams(params.gid, "leisure_game", params.cpsKey, params.weChatAppId);
            YXSDK.getInstance().init(activity, initParams);
            YXSDK.getInstance().onCreate(activity, null);
            YXSDK.getInstance().initPublishDialog(activity);
        }
        YXSubject.getInstance().onActivityCreate(activity);
        YXManager.getInstance().onActivityCreate(activity);
        // IS_FIRST_IN defaults to true when absent. So FIRST_IN_TIME is written only by the first
        // onCreate that finds no flag, and every later call reads false and skips it.
        boolean isFirstIn = SPUtil.get(activity, "IS_FIRST_IN", true);
        if (isFirstIn) {
            SPUtil.save(activity, "FIRST_IN_TIME", System.currentTimeMillis());
            SPUtil.save(activity, "IS_FIRST_IN", false);
        }
    }

    /**
     * Resume and pause are the only callbacks here that reach all four of MiniGameSDK, YXSDK,
     * YXSubject and YXManager.
     */
    public void onResume(Activity activity) {
        LogView.insertContent("onResume() called with: activity = [" + activity + "]");
        miniGameSDK.onResume(activity);
        YXSDK.getInstance().onResume(activity);
        YXSubject.getInstance().onActivityResume(activity);
        YXManager.getInstance().onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        LogView.insertContent("onPause() called with: activity = [" + activity + "]");
        miniGameSDK.onPause(activity);
        YXSDK.getInstance().onPause(activity);
        YXSubject.getInstance().onActivityPause(activity);
        YXManager.getInstance().onActivityPause(activity);
    }

    /**
     * Only YXSubject and YXManager receive stop; MiniGameSDK and YXSDK get no stop call.
     */
    public void onStop(Activity activity) {
        LogView.insertContent("onStop() called with: activity = [" + activity + "]");
        YXSubject.getInstance().onActivityStop(activity);
        YXManager.getInstance().onActivityStop(activity);
    }

    /**
     * Start and restart are passed to YXManager alone.
     */
    public void onStart(Activity activity) {
        LogView.insertContent("onStart() called with: activity = [" + activity + "]");
        YXManager.getInstance().onActivityStart(activity);
    }

    public void onRestart(Activity activity) {
        LogView.insertContent("onRestart() called with: activity = [" + activity + "]");
        YXManager.getInstance().onActivityRestart(activity);
    }

    /**
     * Destroy reaches YXSDK and both observer hubs, but not MiniGameSDK.
     */
    public void onDestroy(Activity activity) {
        LogView.insertContent("onDestroy() called with: activity = [" + activity + "]");
        YXSDK.getInstance().onDestroy(activity);
        YXSubject.getInstance().onActivityDestroy(activity);
        YXManager.getInstance().onActivityDestroy(activity);
    }

    /**
     * Separate from createRole: this call hands the role id to MiniGameSDK with a context, while
     * createRole stores the role and notifies YXSDK.
     */
    public void createGameRole(Context context, String gameRoleId) {
        miniGameSDK.createGameRole(context, gameRoleId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when ModuleUtil.isSupportHuaweiIAP is true. getMethod finds
        // only a public onActivityResult(int, int, Intent). Any lookup or invoke failure is logged
        // and the result is dropped.
        if (ModuleUtil.isSupportHuaweiIAP()) {
            Log.d(TAG, "isSupportHuaweiIAP called huaweiiap.onActivityResult");
            try {
                Class<?> clazz = Class.forName("com.lanrenia.minigame.channel.huaweiiap.HuaweiIAPApi");
                Method m = clazz.getDeclaredMethod("getInstance");
                Object o = m.invoke(null);
                Method onActivityResult = clazz.getMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.invoke(o, requestCode, resultCode, data);
            } catch (ClassNotFoundException | NoSuchMethodException
                    | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "onActivityResult: e " + e.getMessage());
            }
        }
    }

    public void showBanner(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        // Show calls pass straight to AdDispatcher; this class does not check the ad module load
        // state first.
        AdDispatcher.getInstance().showBannerAd(activity, commonAdParams, adCallback);
    }

    /**
     * 显示激励广告
     */
    public void showRewardedAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().showRewardedAd(activity, commonAdParams, adCallback);
    }

    /**
     * 显示全屏视频
     */
    public void showFullScreenVideoAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().showFullScreenVideoAd(activity, commonAdParams, adCallback);
    }

    /**
     * 显示信息流
     */
    public void showInformationFlowAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().showInformationFlowAd(activity, commonAdParams, adCallback);
    }

    public void showSplashAd(Activity activity, CommonAdParams params, AdCallback callback) {
        // Splash ads bypass AdDispatcher and go to YXSubject, where addAdTask registered the
        // channel observer.
        YXSubject.getInstance().showSplashAd(activity, params, callback);
    }

    /*################### 预加载 ##########################*/

    /**
     * 预加载banner
     */
    public void preloadBannerAd(Activity activity) {
        // The shorter overloads fill the missing CommonAdParams and AdCallback with null before
        // reaching AdDispatcher.
        preloadBannerAd(activity, null);
    }

    public void preloadBannerAd(Activity activity, AdCallback callback) {
        preloadBannerAd(activity, null, callback);
    }

    public void preloadBannerAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().preloadBannerAd(activity, commonAdParams, adCallback);
    }

    /**
     * 预加载插屏广告
     */
    public void preloadInterstitialAd(Activity activity) {
        // As with banners, the shorter interstitial overloads pass null for params and callback.
        preloadInterstitialAd(activity, null);
    }

    public void preloadInterstitialAd(Activity activity, AdCallback callback) {
        preloadInterstitialAd(activity, null, callback);
    }

    public void preloadInterstitialAd(Activity activity, CommonAdParams params, AdCallback callback) {
        AdDispatcher.getInstance().preloadInterstitialAd(activity, params, callback);
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().showInterstitialAd(activity, commonAdParams, adCallback);
    }

    /**
     * 预加载插屏视频广告
     * 注：当前接口已被预加载全屏视频广告替换。
     */
    @Deprecated
    public void preloadInterstitialVideoAd(Activity activity) {
        // Both deprecated overloads now preload a full-screen video, with null params.
        preloadFullScreenVideoAd(activity, null, null);
    }

    @Deprecated
    public void preloadInterstitialVideoAd(Activity activity, AdCallback callback) {
        preloadFullScreenVideoAd(activity, null, callback);
    }

    /**
     * 预加载全屏视频广告
     */
    public void preloadFullScreenVideoAd(Activity activity) {
        preloadFullScreenVideoAd(activity, null, null);
    }

    public void preloadFullScreenVideoAd(Activity activity, AdCallback callback) {
        preloadFullScreenVideoAd(activity, null, callback);
    }

    public void preloadFullScreenVideoAd(Activity activity, CommonAdParams params, AdCallback callback) {
        AdDispatcher.getInstance().preloadFullScreenVideoAd(activity, params, callback);
    }

    /**
     * 预加载激励广告
     */
    public void preloadRewardedAd(Activity activity, CommonAdParams commonAdParams, AdCallback adCallback) {
        AdDispatcher.getInstance().preloadRewardedAd(activity, commonAdParams, adCallback);
    }

    public void preloadRewardedAd(Activity activity, CommonAdParams commonAdParams) {
        preloadRewardedAd(activity, commonAdParams, null);
    }

    public void preloadRewardedAd(Activity activity) {
        // Unlike the other short overloads, this one passes a new empty CommonAdParams instead of
        // null, and the callback is null via the two-argument form.
        preloadRewardedAd(activity, new CommonAdParams());
    }

    /**
     * 预加载信息流
     */
    public void preloadInformationFlowAd(Activity activity) {
        // Null params and callback are forwarded, as in the banner overloads.
        preloadInformationFlowAd(activity, null);
    }

    public void preloadInformationFlowAd(Activity activity, AdCallback callback) {
        preloadInformationFlowAd(activity, null, callback);
    }

    public void preloadInformationFlowAd(Activity activity, CommonAdParams params, AdCallback callback) {
        AdDispatcher.getInstance().preloadInformationFlowAd(activity, params, callback);
    }

    /**
     * 预加载开屏广告
     */
    public void preloadSplashAd(Activity activity, CommonAdParams params) {
        // Splash preloads go to YXSubject, the same path as showSplashAd.
        preloadSplashAd(activity, params, null);
    }

    public void preloadSplashAd(Activity activity, CommonAdParams params, AdCallback callback) {
        YXSubject.getInstance().preloadSplashAd(activity, params, callback);
    }

    /**
     * 设置登录的回调
     */
    public void setLoginNotifier(LoginNotifier notifier) {
        // Notifiers are held by SDK7477Notifier; this class keeps no reference to them.
        SDK7477Notifier.getInstance().setLoginNotifier(notifier);
    }

    /**
     * 设置初始化的回调
     */
    public void setInitNotifier(InitNotifier notifier) {
        SDK7477Notifier.getInstance().setInitNotifier(notifier);
    }

    public void getIntervalConfig(IntervalConfigListener listener) {
        Log.d(TAG, "getIntervalConfig() called with: listener = [" + listener + "]");
        // The listener is only logged and passed on to YXSDK.
        YXSDK.getInstance().getIntervalConfig(listener);
    }

    /**
     * 第三方事件上报
     *
     * @param eventId 事件id
     */
    public void onEvent(String eventId) {
        LogUtils.d("onEvent() called with: event = [" + eventId + "]");
        // The event id is only logged and handed to ModuleUtil.onThirdPartEvent.
        ModuleUtil.onThirdPartEvent(eventId);
    }

    /**
     * 自定义打点
     */
    public void logDot(Context context, String type, String content, String version) {
        LogUtils.d("logDot() called with: context = [" + context + "], eventKey = [" + type + "], eventParams = [" + content + "], gameVersion = [" + version + "]");
        // Both logDot overloads log their arguments and pass them unchanged to SMGameAPI; the
        // longer one also passes gId and platform.
        smGameAPI.logDot(context, type, content, version);
    }

    public void logDot(Context context, String type, String content, String version, String gId, String platform) {
        LogUtils.d("logDot() called with: context = [" + context + "], eventKey = [" + type + "], eventParams = [" + content + "], gameVersion = [" + version + "], gid = [" + gId + "], cpsKey = [" + platform + "]");
        smGameAPI.logDot(context, type, content, version, gId, platform);
    }

    /**
     * 开启在线时长上报
     */
    public void startTimeUpload(Context context) {
        // Starting and stopping the online-time upload are both handled inside MiniGameSDK.
        miniGameSDK.startTimeUpload(context);
    }

    /**
     * 关闭在线时长上报
     */
    public void stopTimeUpload() {
        miniGameSDK.stopTimeUpload();
    }

    /**
     * 获取广告参数
     */
    private void getAdParams(Application application) {
        // Its only caller is initAdModule, after the channel observer is registered and the state
        // is LOADING.
        miniGameSDK.getAdParams(application);
    }

    public void setAntiAdditionVerifyListener(AntiAdditionVerifyListener listener) {
        YXSDK.getInstance().setAntiAdditionVerifyListener(listener);
    }

    public void batchDelivery(Object bean, HttpRespondListener callback) {
        // Batch delivery, history, goods list, payment, VIP state and logout all forward unchanged
        // to YXSDK.
        YXSDK.getInstance().batchDelivery(bean, callback);
    }

    public void getHistoryList(PaidGoodsCallback callback) {
        YXSDK.getInstance().getHistoryList(callback);
    }

    public void purchase(Context context, String receipt, String store, String gid, Integer packageId,
                         String purchase_sign, String transaction_id, Boolean subscription, Integer period) {
    }

    public void getGoodsList(HttpUtil.HttpCall<String> httpCall) {
        YXSDK.getInstance().getGoodsList(httpCall);
    }

    public void pay(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, PayNotifier notifier) {
        YXSDK.getInstance().pay(activity, gameRoleInfo, orderInfo, notifier);
    }

    public AdLoadState getAdLoadState(String adLoadId) {
        // Returns the state that AdDispatcher keeps for the given load id.
        return AdDispatcher.getInstance().getAdLoadState(adLoadId);
    }

    public void getVipState(DrmCheckNotifier mDrmCheckNotifier) {
        YXSDK.getInstance().getVipState(mDrmCheckNotifier);
    }

    public void Logout(LogoutNotifier mLogoutNotifier) {
        YXSDK.getInstance().Logout(mLogoutNotifier);
    }

    public void isSandBoxActivated(CheckSandBoxNotifier mSandBoxNotifier) {
    }

}
