package com.lanrenia.welfaresdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.welfaresdk.api.bean.InitParams;
import com.lanrenia.welfaresdk.data.bean.GameServiceBean;
import com.lanrenia.welfaresdk.data.bean.LoginBean;
import com.lanrenia.welfaresdk.helper.CacheHelper;

/**
 * Session-wide SDK settings: the host activity, init params, login state and the backend address.
 */
public class SDKConfig {
    private static final String TAG = "SDKConfig";

    private static volatile SDKConfig internal;

    public Activity mActivity;
    public boolean isLogin;
    public GameServiceBean gameServiceBean;
    public InitParams initParams;

    private SDKConfig() {
    }

    public static SDKConfig getInternal() {
        if (internal == null) {
            synchronized (SDKConfig.class) {
                if (internal == null) {
                    internal = new SDKConfig();
                }
            }
        }
        return internal;
    }

    public void init(Activity activity, InitParams initParams) {
        Log.d(TAG, "init() called with: activity = [" + activity + "], initParams = [" + initParams + "]");
        this.mActivity = activity;
        this.initParams = initParams;
    }

    /**
     * True once a logged-in member (non-empty uid) is cached.
     */
    public boolean isValidUser() {
        return !TextUtils.isEmpty(CacheHelper.getHelper().getUserInfo().uid);
    }

    public void updateUserInfo(LoginBean bean) {
        CacheHelper.getHelper().setUserInfo(bean);
    }

    /**
     * The backend address: system property "welfaresdk.server", by default this machine.
     */
    public static String getServerUrl() {
        return System.getProperty("welfaresdk.server", "http://localhost:8177");
    }
}
