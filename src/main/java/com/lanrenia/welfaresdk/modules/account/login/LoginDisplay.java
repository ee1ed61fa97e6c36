package com.lanrenia.welfaresdk.modules.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.lanrenia.welfaresdk.api.YXSDK;

/**
 * Login board for a user without a stored account: shows a short text, starts the visitor login
 * and closes itself shortly after.
 */
public class LoginDisplay extends Dialog {
    private static final String TAG = "LoginDisplay";
    private static final long SHOW_TIME_MS = 2000L;

    public LoginDisplay(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(getContext());
        textView.setPadding(48, 32, 48, 32);
        setContentView(textView);
        login(textView);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_TIME_MS);
    }

    /**
     * Starts the visitor login and says so on the board.
     */
    protected void login(TextView textView) {
        Log.d(TAG, "login: visitor login");
        textView.setText("游客登录中…");
        YXSDK.getInstance().visitorLogin();
    }
}
