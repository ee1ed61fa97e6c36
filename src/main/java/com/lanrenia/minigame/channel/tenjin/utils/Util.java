package com.lanrenia.minigame.channel.tenjin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrenia.minigame.api.callback.OnDeviceIdsRead;

public class Util {
    private static final String TAG = "MiniGameSDK";

    /**
     * Reads the Google advertising id on a background thread (the client may not run on the main
     * thread) and answers on the main thread. Any failure, e.g. no Google Play services, answers "".
     */
    public static void getGoogleAdId(final Context context, final OnDeviceIdsRead listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String googleAdId;
                try {
                    googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Throwable e) {
                    Log.e(TAG, "getGoogleAdId: " + e);
                    googleAdId = "";
                }
                final String id = googleAdId;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGoogleAdIdRead(id);
                    }
                });
            }
        }, "google-ad-id").start();
    }
}
