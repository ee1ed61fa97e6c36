package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lanrenia.welfaresdk.api.bean.AppInitParams;

import java.util.Arrays;

/**
 * Analytics hook of the welfare SDK; it logs what it is given.
 */
public class AnalysisHelper {
    private static final String TAG = "AnalysisHelper";

    private static volatile AnalysisHelper instance;

    private AnalysisHelper() {
    }

    public static AnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (AnalysisHelper.class) {
                if (instance == null) {
                    instance = new AnalysisHelper();
                }
            }
        }
        return instance;
    }

    public void onApplicationCreate(Application application, AppInitParams params) {
        Log.d(TAG, "onApplicationCreate() called with: application = [" + application + "], params = [" + params + "]");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume() called with: activity = [" + activity + "]");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause() called with: activity = [" + activity + "]");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy() called with: activity = [" + activity + "]");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = ["
                + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
    }

    public void onLogout(String uid, String username) {
        Log.d(TAG, "onLogout() called with: uid = [" + uid + "], username = [" + username + "]");
    }

    public void onExitApp(Activity activity, String uid, String username) {
        Log.d(TAG, "onExitApp() called with: activity = [" + activity + "], uid = [" + uid + "], username = [" + username + "]");
    }
}
