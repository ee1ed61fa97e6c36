package com.lanrenia.welfaresdk.modules.account.login;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.api.SDK7477Notifier;
import com.lanrenia.welfaresdk.api.bean.LoginResult;
import com.lanrenia.welfaresdk.data.bean.LoginBean;

/**
 * Login board for a stored account: logs in the account saved under "login_content", tells the
 * login notifier, shows the user name and closes itself shortly after. Without a stored account
 * it falls back to the visitor login.
 */
public class AutoLoginDisplay extends LoginDisplay {
    private static final String TAG = "AutoLoginDisplay";

    public AutoLoginDisplay(Activity activity) {
        super(activity);
    }

    @Override
    protected void login(TextView textView) {
        LoginBean bean = new Gson().fromJson(SPUtil.get("login_content"), LoginBean.class);
        Log.d(TAG, "login: login_content uid = [" + (bean == null ? null : bean.uid) + "]");
        if (bean == null) {
            super.login(textView);
            return;
        }
        textView.setText("欢迎回来，" + bean.username);
        SDKConfig.getInternal().updateUserInfo(bean);
        SDKConfig.getInternal().isLogin = true;
        LoginResult result = new LoginResult();
        result.setUid(bean.uid);
        result.setAuth(bean.auth);
        result.setUsername(bean.username);
        SDK7477Notifier.getInstance().getLoginNotifier().onSuccess(result);
    }
}
