package com.lanrenia.welfaresdk.api;

import android.util.Log;

import com.lanrenia.welfaresdk.SDK7477Exception;
import com.lanrenia.welfaresdk.api.bean.LoginResult;
import com.lanrenia.welfaresdk.api.listener.InitNotifier;
import com.lanrenia.welfaresdk.api.listener.LoginNotifier;
import com.lanrenia.welfaresdk.api.listener.LogoutNotifier;

/**
 * Holds the host's init, login and logout notifiers. Each starts as a default that only logs,
 * so the SDK can always call them.
 */
public class SDK7477Notifier {
    private static final String TAG = "SDK7477Notifier";

    private static volatile SDK7477Notifier instance;

    private SDK7477Notifier() {
    }

    public static SDK7477Notifier getInstance() {
        if (instance == null) {
            synchronized (SDK7477Notifier.class) {
                if (instance == null) {
                    instance = new SDK7477Notifier();
                }
            }
        }
        return instance;
    }

    private InitNotifier initNotifier = new InitNotifier() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "init onSuccess() called");
        }
    };

    private LoginNotifier loginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(LoginResult result) {
            Log.d(TAG, "login onSuccess() called with: uid = [" + result.getUid() + "], username = [" + result.getUsername() + "]");
        }

        @Override
        public void onFailed(SDK7477Exception e) {
            Log.d(TAG, "login onFailed() called with: e = [" + e + "]");
        }
    };

    private final LogoutNotifier logoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "logout onSuccess() called");
        }
    };

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }
}
