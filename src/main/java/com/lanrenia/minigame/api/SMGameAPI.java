/*
 * Keeps the app's gid and cps key from application start and sends statistic events to the server
 * through HttpController, logging each answer instead of passing it back. The same singleton also
 * offers small stateless helpers: copying text to the clipboard, showing a page in a full-screen
 * WebView dialog, reading the screen size in pixels and launching an installed app by package
 * name.
 */
package com.lanrenia.minigame.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.welfaresdk.data.bean.PublicBean;
import com.lanrenia.welfaresdk.net.HttpController;
import com.lanrenia.welfaresdk.net.HttpUtil;

/**
 * Statistics (logDot to the server) and small device helpers: clipboard, web view, screen size,
 * opening an installed app.
 */
public class SMGameAPI {
    private static final String TAG = "SMGameAPI";
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile SMGameAPI instance;

    /**
     * gid and cps key of the app, from the params given to onApplicationCreate.
     */
    private String gid = "";
    /**
     * Until onApplicationCreate runs, both fields keep these initial values, and the two shorter
     * logDot overloads send them as they are.
     */
    private String cpsKey = "";

    private SMGameAPI() {
    }

    public static SMGameAPI getInstance() {
        if (null == instance) {
            synchronized (SMGameAPI.class) {
                if (null == instance) {
                    instance = new SMGameAPI();
                }
            }
        }
        return instance;
    }

    /**
     * params must be non-null. Each call overwrites the stored gid and cps key used by later
     * logDot calls.
     */
    public void onApplicationCreate(Application application, InitParams params) {
        Log.d(TAG, "onApplicationCreate() called with: application = [" + application + "], params = [" + params + "]");
        this.gid = params.gid;
        this.cpsKey = params.cpsKey;
    }

    /**
     * 打点 with the app's gid and cps key, no parameters and no version.
     */
    public void logDot(String event) {
        Log.d(TAG, "logDot() called with: event = [" + event + "]");
        sendLogDot(gid, cpsKey, event, "", "");
    }

    /**
     * type is sent as the event and content as its params, together with the stored gid and cps
     * key.
     */
    public void logDot(Context context, String type, String content, String version) {
        Log.d(TAG, "logDot() called with: context = [" + context + "], type = [" + type + "], content = [" + content + "], version = [" + version + "]");
        sendLogDot(gid, cpsKey, type, content, version);
    }

    /**
     * Sends the given gid instead of the stored one and puts platform in the cps key position. The
     * stored fields stay unchanged.
     */
    public void logDot(Context context, String type, String content, String version, String gid, String platform) {
        Log.d(TAG, "logDot() called with: context = [" + context + "], type = [" + type + "], content = [" + content + "], version = [" + version + "], gid = [" + gid + "], platform = [" + platform + "]");
        sendLogDot(gid, platform, type, content, version);
    }

    /**
     * The request runs through HttpController with an anonymous callback. Success and error are
     * only logged, so no result reaches whoever called logDot.
     */
    private void sendLogDot(String gid, String cpsKey, String event, String params, String version) {
        HttpController.getInstance().logDot(gid, cpsKey, event, params, version, new HttpUtil.HttpCall<PublicBean>() {
            @Override
            public void onSuccess(int code, PublicBean data) {
                Log.d(TAG, "logDot onSuccess() called with: event = [" + event + "], code = [" + code + "]");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "logDot onError() called with: event = [" + event + "], code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    /**
     * 设置剪贴板 (plain text)
     */
    public void setClipboardData(Context context, String content) {
        Log.d(TAG, "setClipboardData() called with: content = [" + content + "]");
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the primary clip held with a single plain-text item labelled "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * Shows the url in a full-screen dialog holding a WebView. Call on the main thread.
     */
    public void openWebView(Activity activity, String url) {
        Log.d(TAG, "openWebView() called with: activity = [" + activity + "], url = [" + url + "]");
        // The dialog uses a no-title full-screen theme, so the WebView fills the whole screen.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        // Links open inside the dialog instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * Width and height come from ScreenUtils in pixels, with no conversion to dp.
     */
    public int getDeviceWidthPx() {
        return ScreenUtils.getScreenWidth();
    }

    public int getDeviceHeightPx() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * Launches the app of the package if it is installed; otherwise does nothing.
     */
    public void openAppIfExist(Context context, String pkg) {
        Log.d(TAG, "openAppIfExist() called with: context = [" + context + "], pkg = [" + pkg + "]");
        // The install check comes first, so a missing package only produces a log line and no
        // launch attempt.
        if (AppUtils.isAppInstalled(pkg)) {
            AppUtils.launchApp(pkg);
        } else {
            Log.d(TAG, "openAppIfExist: " + pkg + " 未安装");
        }
    }
}
