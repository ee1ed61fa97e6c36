package com.lanrenia.welfaresdk.api.listener;

import com.lanrenia.welfaresdk.SDK7477Exception;
import com.lanrenia.welfaresdk.api.bean.LoginResult;

/**
 * Result of a login.
 */
public interface LoginNotifier {
    void onSuccess(LoginResult result);

    void onFailed(SDK7477Exception e);
}
