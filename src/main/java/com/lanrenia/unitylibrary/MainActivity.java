/*
 * Connects a Unity game to the Android ad, payment, order and download SDKs. Unity calls the
 * public methods, and results go back through UnitySendMessage to the Unity object
 * "AndroidCallUnityObject". onCreate records first-launch state, tries a splash ad on later
 * launches, starts notch detection, and adds the banner and flow FrameLayouts on top of the Unity
 * player view. showAd, preloadAd, closeAd and loadSplash do their view and SDK work on the UI
 * thread. The activity is its own AdCallback and turns ad events into "<state>_<type>" strings.
 * For rewarded ads, the toShowAd and isAdLoadComplete flags let a show request made before loading
 * finishes be replayed from onAdLoadSuccess.
 */
package com.lanrenia.unitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.chuanqu.minigame.ApkDownloaderAPI;
import com.chuanqu.minigame.Utils;
import com.google.gson.Gson;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdModuleLoadState;
import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.callback.PaidGoodsCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.data.bean.PaidGoodsBean;
import com.lanrenia.minigame.net.SPUtil;
import com.lanrenia.minigame.utils.ChannelUtil;
import com.lanrenia.minigame.utils.DeviceUtil;
import com.lanrenia.minigame.utils.ModuleUtil;
import com.lanrenia.minigame.api.SMGameAPI;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.api.listener.PayNotifier;
import com.lanrenia.welfaresdk.net.HttpUtil;
import com.lanrenia.welfaresdk.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Extends the Unity player activity so the ad containers can be added to mUnityPlayer. Implements
 * AdCallback so it receives events for the banner, flow, interstitial, full screen and rewarded
 * ads requested through mAdCallback or MainActivity.this.
 */
public class MainActivity extends UnityPlayerActivity implements AdCallback {

    private static final String TAG="unity-android";
    /**
     * Static handle to the activity last passed through onCreate; it stays null until onCreate
     * runs.
     */
    public static MainActivity instance;
    /**
     * Bottom-aligned holder for banner views. removeBanner hides it with GONE, and a banner load
     * success in onAdLoadSuccess makes it visible again.
     */
    private FrameLayout mBannerContainer;
    private FrameLayout mFlowContainer;
    private FrameLayout mDobberContainer;
    private FrameLayout splashContainer;
    private final int MAX_RELOAD_TIME=3;
    /**
     * Points at this activity and is passed as the callback to every show call in showAd.
     */
    private AdCallback mAdCallback;
    /**
     * Created lazily by showLoadingDialog on first use and then reused, so at most one loading
     * dialog instance exists.
     */
    private Dialog loadingDialog;
    /**
     * isInitScreen and isNotchScreen are written only by the notch callback. getStatusBarHeight
     * reads both and returns 0 until the callback has fired on a device with a notch.
     */
    private boolean isInitScreen = false;
    private boolean isNotchScreen = false;
    private String uid, uName;

    /**
     * Set when showAd(4) asks for a rewarded ad. Cleared when that ad is actually shown or when
     * onError reports a rewarded failure.
     */
    private boolean toShowAd = false;
    /**
     * Set by onAdLoadSuccess for the rewarded type and consumed by showAd(4), so one completed
     * load serves exactly one show.
     */
    private boolean isAdLoadComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before initFirstIn writes false. The very first launch therefore skips
        // the splash, and each later launch attempts one.
        if (!isFirstIn()) {
            loadSplash();
        }
        initFirstIn();
        // Registers this activity with the helper that backs downloadApk() and getDownloadState.
        MiniGameHelper.getInstance().setActivity(this);
        instance = this;
        mAdCallback = this;
        // Starts notch detection; the result arrives later in a callback rather than before the
        // next line runs.
        isInitScreen();

        // showAd(0), preloadAd(0) and closeAd(0) use mFlowContainer directly, so the containers
        // have to be created here in onCreate, before Unity can call in.
        createView();
        initSDK();
        MiniGameAPI.getInstance().onCreate(this);
        // Registers the "filedownloader_channel" notification channel; Android 8.0 and later need
        // a channel to exist before notifications can be posted on it.
        Utils.createNotificationChannel("filedownloader_channel", "Filedownloader", getApplicationContext());
    }
    /**
     * Detaches the splash, flow and banner containers from the Unity view. Ads placed in them
     * afterwards are not on screen until createView or createSplashView adds containers again.
     */
    public void removeAllContainer(){
        destroySplash();
        destroyFlow();
        destroyBanner();
    }

    /**
     * Whether this is the first launch; the splash ad is skipped on first launch.
     */
    private boolean isFirstIn() {
        // Defaults to true when the key "ldwz_first_in" has never been stored.
        return SPUtil.get(this, "ldwz_first_in", true);
    }

    private void initFirstIn() {
        // Written on every launch, so only the very first launch ever reads the default true.
        SPUtil.save(this, "ldwz_first_in", false);
    }

    /**
     * Lets content draw into the notch area, then asks for notch info asynchronously. Until
     * onResult runs, isInitScreen stays false.
     */
    private void isInitScreen() {
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.d(TAG, "onResult() called with: notchScreenInfo = [" + notchScreenInfo.hasNotch + "]");
                isInitScreen = true;
                isNotchScreen = notchScreenInfo.hasNotch;

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MiniGameAPI.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MiniGameAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MiniGameAPI.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiniGameAPI.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, then the ad containers are detached while the Unity view still
        // exists, and super.onDestroy runs last.
        MiniGameAPI.getInstance().onDestroy(this);
        destroyBanner();
        destroyFlow();
        destroySplash();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void createView() {
        createBannerView();
        createFlowView();
    }

    /** Creates the banner container at the bottom of the screen. */
    private void createBannerView() {
        // Any earlier banner container is emptied and detached first, so repeated calls leave only
        // one banner container in the view.
        destroyBanner();
        mBannerContainer = new FrameLayout(this);
        mBannerContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity with WRAP_CONTENT height keeps the container pinned to the bottom edge
        // and only as tall as the banner it holds.
        params.gravity = Gravity.BOTTOM;
        mUnityPlayer.addView(mBannerContainer, params);
    }

    /**
     * Empties and hides the container but leaves it attached, so a later banner can reuse it. It
     * does nothing while the field is null.
     */
    private void removeBanner(){
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            mBannerContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Also detaches the container from its parent. The field keeps pointing at the now-detached
     * view.
     */
    private void destroyBanner(){
        removeBanner();
        ViewUtil.removeSelfFromParent(mBannerContainer);
    }
    /** Creates the information flow ad container at the bottom of the screen. */
    private void createFlowView() {
        destroyFlow();
        mFlowContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mUnityPlayer.addView(mFlowContainer, params);
    }
    /**
     * Unlike removeBanner, this leaves visibility unchanged; closeAd(0) hides the flow container
     * separately.
     */
    private void removeFlow(){
        if (mFlowContainer != null) {
            mFlowContainer.removeAllViews();
        }
    }
    private void destroyFlow(){
        removeFlow();
        ViewUtil.removeSelfFromParent(mFlowContainer);
    }
    /**
     * A MATCH_PARENT container covering the whole Unity view. It is rebuilt on each splash load
     * after the previous one is destroyed.
     */
    private void createSplashView() {
        destroySplash();
        splashContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
        mUnityPlayer.addView(splashContainer, params);
    }
    /**
     * Only removes the ad views. The empty full-screen container stays attached until
     * destroySplash runs, from removeAllContainer, onDestroy or the next createSplashView.
     */
    private void removeSplash() {
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
    }
    private void destroySplash(){
        removeSplash();
        ViewUtil.removeSelfFromParent(splashContainer);
    }


    // 获取设备唯一ID
    public String getDeviceId_2() {
        String id = DeviceUtil.getAndroidUniqueID(this);
        Log.i(TAG, "getDeviceId: "+id);
        return id;
    }

    // 震动手机
    public void vibrate(int time) {
        // time is passed to VibrateUtils as a duration in milliseconds.
        VibrateUtils.vibrate(time);
    }

    // 设置剪贴板
    public boolean setClipboardData(String content) {
        Log.i(TAG, "setClipboardData: " + content);
        SMGameAPI.getInstance().setClipboardData(this, content);
        // Returns true in every case.
        return true;
    }

    // 加载开屏广告
    public void loadSplash(){
        // Returns early unless the ad module reports SUCCESS. A splash requested before the module
        // finishes configuring is dropped rather than queued.
        if(MiniGameAPI.getInstance().getAdModuleLoadState()!= AdModuleLoadState.SUCCESS){
            Log.d(TAG, "广告模块没有配置完毕，忽略此次开屏广告");
            return;
        }
        Log.d(TAG, "loadSplash() called");
        // Unity receives event "1003" through event() before the splash is requested.
        event("1003");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it adds a view to mUnityPlayer.
                createSplashView();
                CommonAdParams params=new CommonAdParams();
                params.splashAdContainer=splashContainer;
                // This anonymous callback handles splash events only. Splash outcomes never reach
                // this activity's own AdCallback methods or Unity's getAdstate.
                MiniGameAPI.getInstance().showSplashAd(MainActivity.this, params, new AdCallback() {
                    @Override
                    public void onError(String adSource, String adType, String adSlotId, String errorMsg) {
                        // Error, close, show failure and completion all empty the splash container
                        // so the game underneath becomes visible.
                        removeSplash();
                        Log.d(TAG, "onError() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "], errorMsg = [" + errorMsg + "]");
                    }

                    @Override
                    public void onAdLoadSuccess(String adSource, String adType) {
                    }

                    @Override
                    public void onAdClicked(String adSource, String adType, String adSlotId) {
                        //广告点击
                    }

                    @Override
                    public void onAdClose(String adSource, String adType, String adSlotId) {
                        removeSplash();
                    }

                    @Override
                    public void onAdShow(String adSource, String adType, String adSlotId) {
                    }

                    @Override
                    public void onAdShowFailed(String adSource, String adType, String adSlotId, String cnasErrorCodeName) {
                        removeSplash();
                        //广告视频播放错误，关闭视频
                        Log.d(TAG, "onAdShowFailed() called with: adSource = [" + adSource + "], adType = [" + adType + "]");
                    }

                    @Override
                    public void onAdSkippedVideo(String adSource, String adType) {

                    }

                    @Override
                    public void onAdCompleted(String adSource, String adType, String adSlotId) {
                        //广告视频播放完毕
                        removeSplash();
                    }
                });
            }
        });
    }

    // 启动webView
    public void openWebView(String url) {
        Log.i(TAG, "openWebView: ");
        // The SDK web view is opened from the UI thread, where Android views have to be created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SMGameAPI.getInstance().openWebView(MainActivity.this, url);
            }
        });

    }

    // 微信登录
    public void wechatLogin() {
        Log.i(TAG, "wechatLogin: ");
    }

    // 获取渠道名称
    public String getChannel() {
        String name = ChannelUtil.getChannel(this);
        Log.i(TAG, "getChannel: " + name);
        return name;
    }


    /**
     * @param type 0 information flow, 1 banner, 2 interstitial, 3 full screen video, 4 rewarded video
     */
    public void showAd(int type) {
        Log.d(TAG, "showAd() called with: type = [" + type + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh CommonAdParams is built for each call, and only the fields for the
                // chosen type are filled. Types outside 0 to 4 match no branch and do nothing.
                CommonAdParams params= new CommonAdParams();
                if(type == 0){
                    mFlowContainer.setVisibility(View.VISIBLE);
                    params.flowAdWPx= ScreenUtils.getAppScreenWidth();
                    // Flow height is 270 dp converted to pixels. For example, a density of 3.0
                    // gives Math.round(810.0) = 810 px.
                    params.flowAdHPx=Math.round(270*getResources().getDisplayMetrics().density);
                    params.flowAdContainer=mFlowContainer;
                    MiniGameAPI.getInstance().showInformationFlowAd(MainActivity.this,params,mAdCallback);
                }else if(1== type){
                    //banner
                    int widthPixels = getResources().getDisplayMetrics().widthPixels;
                    params.bannerWidthPx=getResources().getDisplayMetrics().widthPixels;
                    Log.d("showBannerAd", "ScreenWidth ="+getResources().getDisplayMetrics().widthPixels);
                    int bannerHeight = 100;
                    Log.d("showBannerAd", "banner height ="+bannerHeight);
                    params.bannerHeightPx = (int) ((float) widthPixels / 7);
                    params.toponBannerCodeId ="YOUR_TOPON_PLACEMENT_ID";
                    params.bannerWidthPx =widthPixels;
                    params.bannerHeightPx = bannerHeight;
                    // The banner goes into mBannerContainer, which onAdLoadSuccess makes visible
                    // once the banner has loaded.
                    params.bannerContainer = mBannerContainer;
                    MiniGameAPI.getInstance().showBanner(MainActivity.this, params,  mAdCallback);
                }else if( 2== type){
                    // Interstitials are requested with an empty CommonAdParams.
                    MiniGameAPI.getInstance().showInterstitialAd(MainActivity.this,params, mAdCallback);
                }else if(3 == type){
                    // Full screen video is requested with isInterstitialVideo set to true.
                    params.isInterstitialVideo = true;
                    MiniGameAPI.getInstance().showFullScreenVideoAd(MainActivity.this,params, mAdCallback);
                }else if(4 == type){
                    // shown right away if loaded, otherwise once onAdLoadSuccess reports it
                    toShowAd = true;
                    showLoadingDialog();
                    // When a load is ready, both flags are reset before showing, so the next
                    // showAd(4) waits for a new load. Otherwise the dialog stays up until
                    // onAdLoadSuccess calls showAd(4) again or onError clears toShowAd.
                    if (isAdLoadComplete) {
                        isAdLoadComplete = false;
                        toShowAd = false;
                        MiniGameAPI.getInstance().showRewardedAd(MainActivity.this,params,mAdCallback);
                    }
                }

            }
        });

    }

    /**
     * Fetches an ad ahead of time with this activity as the callback. A finished rewarded preload
     * sets isAdLoadComplete through onAdLoadSuccess, which lets a later showAd(4) show at once.
     */
    public void preloadAd(int type) {
        Log.d(TAG, "preloadAd() called with: type = [" + type + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAdParams params= new CommonAdParams();
                if(type == 0){
                    mFlowContainer.setVisibility(View.VISIBLE);
                    params.flowAdWPx=ScreenUtils.getAppScreenWidth();
                    params.flowAdHPx=Math.round(270*getResources().getDisplayMetrics().density);
                    params.flowAdContainer=mFlowContainer;
                    MiniGameAPI.getInstance().preloadInformationFlowAd(MainActivity.this,MainActivity.this);
                }else if(1== type){
                    //banner
                    int widthPixels = getResources().getDisplayMetrics().widthPixels;
                    params.bannerWidthPx=getResources().getDisplayMetrics().widthPixels;
                    Log.d("showBannerAd", "ScreenWidth ="+getResources().getDisplayMetrics().widthPixels);
                    int bannerHeight = 100;
                    Log.d("showBannerAd", "banner height ="+bannerHeight);
                    params.bannerHeightPx = (int) ((float) widthPixels / 7);
                    params.bannerWidthPx =widthPixels;
                    params.bannerHeightPx = bannerHeight;
                    params.toponBannerCodeId ="YOUR_TOPON_PLACEMENT_ID";
                    params.bannerContainer = mBannerContainer;
                    MiniGameAPI.getInstance().preloadBannerAd(MainActivity.this, MainActivity.this);
                }else if( 2== type){
                    MiniGameAPI.getInstance().preloadInterstitialAd(MainActivity.this,MainActivity.this);
                }else if(3 == type){
                    params.isInterstitialVideo = true;
                    MiniGameAPI.getInstance().preloadFullScreenVideoAd(MainActivity.this,MainActivity.this);
                }else if(4 == type){
                    // The rewarded branch is the only one that passes params to its preload call.
                    MiniGameAPI.getInstance().preloadRewardedAd(MainActivity.this,params,MainActivity.this);
                }

            }
        });
    }


    /**
     * @param type  0 information flow, 1 banner
     */
    public void closeAd(int type) {
        Log.i(TAG, "closeAd: " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flow is only hidden, and its views stay in place. Banner views are removed and
                // the container hidden. Any other type is ignored.
                if(type==0){
                    mFlowContainer.setVisibility(View.GONE);
                }else  if(1 == type){
                    //banner
                    removeBanner();
                }
            }
        });
    }

    /**
     * Forwards an event to the Unity object "AndroidCallUnityObject" via its "postevent" method.
     *
     * @param eventId
     */
    public void event(String eventId) {
        Log.i(TAG, "umengStatistics: event-->" + eventId);
        // UnitySendMessage delivers eventId as the string argument of the named Unity object's
        // method.
        UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "postevent", eventId);
    }

    public void reportEvent(String eventId) {
        // Hands the event id to ModuleUtil unchanged; nothing is sent to Unity here.
        ModuleUtil.onThirdPartEvent(eventId);
    }

    public void attributes(String eventId, String value) {
        Log.i(TAG, "umengStatistics: event-->" + eventId);
        Log.i(TAG, "umengStatistics: json-->" + value);
    }

    public int getDeviceWidth(int number){
        // The number argument is not used; the width comes from the SDK in pixels. getDeviceHeight
        // below works the same way.
        int width = SMGameAPI.getInstance().getDeviceWidthPx();
        Log.i("Advert", "getDeviceWidth: " + width);
        return width;
    }
    public int getDeviceHeight(int number){
        int height = SMGameAPI.getInstance().getDeviceHeightPx();
        Log.i("Advert", "getDeviceHeight: " + height);
        return height;
    }

    public void openWechat() {
        // Opens the app with this package name through the SDK's openAppIfExist call.
        SMGameAPI.getInstance().openAppIfExist(this, "com.tencent.mm");
    }

    // Launches the app if installed, otherwise downloads its apk
    public void downloadApk(String id, String name, String download, String pkgName) {
        Log.i(TAG, "downloadApk: " + id);
        Log.i(TAG, "downloadApk: " + name);
        Log.i(TAG, "downloadApk: " + download);
        // pkgName decides between launching and downloading. id, name and download are only logged
        // unless the app is missing, in which case they go to the downloader.
        if(AppUtils.isAppInstalled(pkgName)){
            AppUtils.launchApp(pkgName);
        }else {
            ApkDownloaderAPI.getInstance().download1(this, id, name, download, 0);
        }
    }

    public void downloadApk() {
        // The no-argument overload hands the whole download to MiniGameHelper.
        MiniGameHelper.getInstance().downloadApk();
    }

    public void logDot(String eventId) {
        Log.d(TAG, "logDot() called with: eventId = [" + eventId + "]");
        // Delegates with an empty parameter string, so both overloads reach the SDK the same way.
        logDot(eventId, "");
    }

    public void logDot(String eventId, String eventParams) {
        Log.d(TAG, "logDot() called with: eventId = [" + eventId + "], eventParams = [" + eventParams + "]");
        // Every dot carries the same fixed version string, game id and app key along with the
        // caller's id and parameters.
        MiniGameAPI.getInstance().logDot(
                this,
                eventId,
                eventParams,
                "1.1.09",
                "YOUR_GAME_ID",
                "YOUR_APP_KEY");
    }

    public String getChannelName() {
        return "";
    }

    public void showToast(String msg) {
        // Logs the calling thread's name, since Unity may call this off the UI thread. The toast
        // itself is posted to the UI thread.
        Log.i(TAG, "showToast: " + Thread.currentThread().getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showLoadingDialog() {
        // One dialog is reused, so repeated calls show the same instance again rather than
        // stacking dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        // Does nothing if showLoadingDialog has never run, so rewarded callbacks can call it
        // safely at any time.
        if (loadingDialog == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public boolean isMainThread() {
        // True only when the caller runs on the thread that owns the main Looper.
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public int getStatusBarHeight() {
        Log.d(TAG, "getStatusBarHeight() called");
        Resources r = getResources();
        // The dimension is only read when a notch was found. For example, on a device without a
        // notch, or before onResult fires, the result is 0 whatever status_bar_height holds.
        int statusBarHeightInside = r.getIdentifier("status_bar_height", "dimen", "android");
        if (isInitScreen && isNotchScreen) {
            return r.getDimensionPixelSize(statusBarHeightInside);
        } else {
            Log.d(TAG, "还没有获取到手机参数");
            return 0;
        }
    }

    @Override
    public void onError(String adSource, String adType, String adSlotId, String errorMsg) {
        Log.d(TAG, "onError() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "], errorMsg = [" + errorMsg + "]");

        // Messages to Unity's getAdstate read "<state>_<type>", where 0 means failed or not
        // rewarded and 1 means success. For example, 0 + "" + "_" + 4 gives "0_4". The dialog must
        // be dismissed here because showAd(4) opened it, and its pending request ends here too.
        if (REWARDAD.equals(adType)) {
            dismissLoadingDialog();
            toShowAd = false;
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 0 + "" + "_" + 4);

        }

        // An interstitial error reports "0_2". Errors for other ad types are only logged.
        if (INTERSTITIAL.equals(adType)) {
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 0 + "" + "_" + 2);
        }
    }

    @Override
    public void onAdLoadSuccess(String adSource, String adType) {
        Log.d(TAG, "onAdLoadSuccess() called with: adSource = [" + adSource + "], adType = [" + adType + "]");
        // Makes the banner container visible again after removeBanner hid it, changing the view on
        // the UI thread.
        if(BANNER.equals(adType)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        // Dismisses the dialog and marks the ad ready. If Unity already asked through showAd(4),
        // it replays that call, which consumes isAdLoadComplete and shows the ad.
        if (REWARDAD.equals(adType)) {
            dismissLoadingDialog();
            isAdLoadComplete = true;
            if (toShowAd) {
                showAd(4);
            }
        }
    }

    @Override
    public void onAdShow(String adSource, String adType, String adSlotId) {
        Log.d(TAG, "onAdShow() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "]");
        // showAd(4) reopens the dialog on replay, so it is closed again here once the rewarded ad
        // is actually on screen.
        if (REWARDAD.equals(adType)) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onAdShowFailed(String adSource, String adType, String adSlotId, String cnasErrorCodeName) {
        Log.d(TAG, "onAdShowFailed() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "], cnasErrorCodeName = [" + cnasErrorCodeName + "]");
        // A failed show reports "0_4" for rewarded and "0_2" for interstitial, the same strings as
        // a load error.
        if (REWARDAD.equals(adType)) {
            dismissLoadingDialog();
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 0 + "" + "_" + 4);
        }

        if (INTERSTITIAL.equals(adType)) {
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 0 + "" + "_" + 2);
        }
    }

    @Override
    public void onAdClose(String adSource, String adType, String adSlotId) {
        Log.d(TAG, "onAdClose() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "]");

        // Closing a rewarded ad always sends "0_4" and preloads the next one. The reward itself
        // comes only from onAdCompleted's "1_4", so a watched ad sends "1_4" and then "0_4".
        if (REWARDAD.equals(adType)) {
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 0 + "" + "_" + 4);
            preloadAd(4);
        }

        // Closing an interstitial counts as success ("1_2") and starts preloading the next
        // interstitial.
        if (INTERSTITIAL.equals(adType)) {
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 1 + "" + "_" + 2);
            preloadAd(2);
        }
    }

    @Override
    public void onAdClicked(String adSource, String adType, String adSlotId) {
        Log.d(TAG, "onAdClicked() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "]");
    }

    @Override
    public void onAdCompleted(String adSource, String adType, String adSlotId) {
        Log.d(TAG, "onAdCompleted() called with: adSource = [" + adSource + "], adType = [" + adType + "], adSlotId = [" + adSlotId + "]");
        if (REWARDAD.equals(adType)) {
            // "1_4" is the only success message Unity receives for a rewarded ad.
            UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getAdstate", 1 + "" + "_" + 4);
        }
    }

    @Override
    public void onAdSkippedVideo(String adSource, String adType) {
        Log.d(TAG, "onAdSkippedVideo() called with: adSource = [" + adSource + "], adType = [" + adType + "]");
    }


    public String getAccountInfo() {
        String  name = com.lanrenia.welfaresdk.SPUtil.get("USER_NAME");
        String  id = com.lanrenia.welfaresdk.SPUtil.get("UID");
        // Joins name and id with '|'. For example, stored name "abc" and UID "42" give "abc|42".
        return name+"|"+id;
    }

    public void delivery( String orderList) {
        Log.d(TAG, "delivery() called with: orderList = [" + orderList + "]");
        if (TextUtils.isEmpty(orderList)) {
            Log.e(TAG, "delivery: 订单列表不能为空");
            return;
        }
        // Order ids arrive comma-separated. "A1,B2" becomes the JSON array ["A1","B2"], and split
        // drops trailing empties, so "A1,B2," also gives two ids.
        String[] arr = orderList.split(",");
        JSONArray jsonArray = new JSONArray(Arrays.asList(arr));

        // On success, Unity gets the SDK's bean list serialized by Gson as its getDeliveryState
        // string.
        MiniGameAPI.getInstance().batchDelivery(jsonArray, new HttpRespondListener<List<PaidGoodsBean>>() {
            @Override
            public void onSuccess(List<PaidGoodsBean> paidGoodsBeans) {
                String json = new Gson().toJson(paidGoodsBeans);
                Log.d(TAG, "onSuccess() called with: data = [" + new Gson().toJson(paidGoodsBeans) + "]");
                UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getDeliveryState",  json);

            }

            @Override
            public void onError(int code, String msg) {
                // On failure, Unity still gets one bean per requested order id, each carrying only
                // that id and game_status 2, in the same JSON shape as success.
                List<PaidGoodsBean> beans = new ArrayList<>();
                for (String sn : arr) {
                    beans.add(getTmpPaidGoods(sn));
                }
                UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getDeliveryState", new Gson().toJson(beans));
            }
        });
    }

    /**
     * Builds a bean holding only the given order id and game_status 2; the failure path in
     * delivery uses it.
     */
    private PaidGoodsBean getTmpPaidGoods(String spOrderId) {
        PaidGoodsBean bean = new PaidGoodsBean();
        bean.setSp_order(spOrderId);
        bean.setGame_status(2);
        return bean;
    }

    public void getOrderList() {
        Log.d(TAG, "getOrderList() called with: s = []");
        // The order history list from the SDK is serialized by Gson and sent to Unity's
        // getOrderList as one JSON string.
        MiniGameAPI.getInstance().getHistoryList(new PaidGoodsCallback() {
            @Override
            public void onResult(List<PaidGoodsBean> list) {
                Log.d(TAG, "onResult() called with: list = [" + list.toString() + "]");
                String json = new Gson().toJson(list);
                Log.d(TAG, "onResult() called with: list = [" + json + "]");
                UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getOrderList", json);
            }
        });
    }

    public void getGoodsList() {
        Log.d(TAG, "getGoodsList() called");
        MiniGameAPI.getInstance().getGoodsList(new HttpUtil.HttpCall<String>() {
            @Override
            public void onSuccess(int status,String data) {
                // data is inserted unquoted as the list value, so it must already be JSON array text.
                // For example, "[]" gives {"code":1,"list":[]}.
                UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getGoodsList", "{\"code\":1,\"list\":" + data + "}");
                Log.d(TAG, "onSuccess() called with: status = [" + status + "], data = [" + data + "]");
            }

            @Override
            public void onError(int status,String msg) {
                // On failure, Unity gets code 0 with an empty list, the same shape as the success
                // message.
                UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getGoodsList", "{\"code\":0,\"list\":[]}");
                Log.d(TAG, "onError() called with: status = [" + status + "], msg = [" + msg + "]");
            }
        });
    }

    public void pay(String roleID, String puid, double price) {
        Log.d(TAG, "pay() called with: order = [" + roleID + "], productId = [" + puid + "], money = [" + price + "]");
        GameRoleInfo roleInfo = new GameRoleInfo();
        // Server id and name are fixed at "1". The role name and id come from the stored USER_NAME
        // and UID values, the same ones getAccountInfo returns.
        roleInfo.setServerID("1");
        roleInfo.setServerName("1");
        roleInfo.setGameRoleName(com.lanrenia.welfaresdk.SPUtil.get("USER_NAME"));
        roleInfo.setGameRoleID(com.lanrenia.welfaresdk.SPUtil.get("UID"));

        OrderInfo orderInfo = new OrderInfo();
        // roleID only builds the order id. For example, pay("77", "gem", 6) gives order id
        // "CP.77", product "gem" for both name and id, and amount "6.0" from String.valueOf.
        orderInfo.setcPOrderID( "CP." + roleID);
        orderInfo.setProductName(puid);
        orderInfo.setProductId(puid);
        orderInfo.setExtrasParams("{}");
        orderInfo.setAmount(String.valueOf(price));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK pay call is made on the UI thread, and each PayNotifier outcome is sent
                // to Unity's getPayState.
                MiniGameAPI.getInstance().pay(MainActivity.this, roleInfo, orderInfo, new PayNotifier() {
                    @Override
                    public void onSuccess(String cpOrderID, String extrasParams, String spOrderID) {
                        Log.i(TAG, "支付成功");
                        // getPayState messages are '|'-separated with the status first:
                        // "1|cpOrderID|spOrderID|extrasParams" on success, "0|msg" on cancel and
                        // "-1|cpOrderID|message|trace" on failure.
                        UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getPayState", "1|" + cpOrderID+"|"+spOrderID+"|"+extrasParams);

                    }

                    @Override
                    public void onCancel(String msg) {
                        Log.i(TAG, "支付取消");
                        UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getPayState", "0|" + msg);//0:取消    1:成功  -1：失败
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.i(TAG, "支付失败");
                        UnityPlayer.UnitySendMessage("AndroidCallUnityObject", "getPayState", "-1|" + cpOrderID+"|"+message+"|"+trace);//0:取消    1:成功  -1：失败

                    }
                });
            }
        });
    }

    /**
     * @param gameType game type, as used by {@link #downloadApk(int)}
     * @return download state reported by MiniGameHelper
     */
    public int getDownloadState(int gameType) {
        // Returns whatever state MiniGameHelper holds for that game type.
        return MiniGameHelper.getInstance().getDownloadState(gameType);
    }

    public void downloadApk(int gameType) {
        // Types 1 to 4 each start one helper download; any other value does nothing.
        switch (gameType) {
            case 1:
                MiniGameHelper.getInstance().downloadYiDaoApk();
                break;
            case 2:
                MiniGameHelper.getInstance().downloadShouYouApk();
                break;
            case 3:
                MiniGameHelper.getInstance().downloadLuandouApk();
                break;
            case 4:
                MiniGameHelper.getInstance().downloadChijiApk();
                break;
        }
    }

    public boolean hasNotchInOppo() {
        return false;
    }


    private void initSDK() {
    }
}
