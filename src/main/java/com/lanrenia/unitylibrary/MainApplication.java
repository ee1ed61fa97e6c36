/*
 * Builds the InitParams in Application.onCreate, before any activity starts. It passes them to
 * MiniGameAPI and then starts the ad module, whose listener only logs the outcome. initApplication
 * runs before initAdModule.
 */
package com.lanrenia.unitylibrary;

import android.app.Application;
import android.util.Log;

import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdModuleLoadListener;
import com.lanrenia.minigame.api.params.InitParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Starts the SDK layers with what assets/sdkinit.json and ad.json cannot give: the product ids,
 * the Tenjin key and the names under which the app's events are reported.
 */
public class MainApplication extends Application {
    private static final String TAG = "unity-android";

    @Override
    public void onCreate() {
        super.onCreate();
        InitParams params = new InitParams();
        // The list is copied into an ArrayList because Arrays.asList alone would be fixed-size.
        params.goods = new ArrayList<>(Arrays.asList(
                "com.lanrenia.unitylibrary.gold_small",
                "com.lanrenia.unitylibrary.gold_medium",
                "com.lanrenia.unitylibrary.gold_large"));
        params.adjustToken = "YOUR_TENJIN_API_KEY";
        params.adjustEvent = new HashMap<>();
        // Keys are the app's event names, and values are the names they are reported under.
        params.adjustEvent.put("account_register", "register");
        params.adjustEvent.put("account_login", "login");
        MiniGameAPI.getInstance().initApplication(this, params);
        MiniGameAPI.getInstance().initAdModule(new AdModuleLoadListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "initAdModule onSuccess() called");
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "initAdModule onFailure() called with: message = [" + message + "]");
            }
        });
    }
}
