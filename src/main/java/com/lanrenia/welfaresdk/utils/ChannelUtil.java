package com.lanrenia.welfaresdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.welfaresdk.SPUtil;

/**
 * The app's channel. The first known channel (the default one, set at start) is stored under
 * "channel" in the SDK's prefs file and kept from then on.
 */
public class ChannelUtil {
    private static final String TAG = "ChannelUtil";
    private static final String KEY_CHANNEL = "channel";

    private static String defaultChannel = "";

    public static void setDefaultChannel(Context context, String channel) {
        Log.d(TAG, "setDefaultChannel() called with: context = [" + context + "], channel = [" + channel + "]");
        defaultChannel = channel == null ? "" : channel;
    }

    /**
     * @return the stored channel, else the default channel (then stored); "" when neither is known
     */
    public static String getChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SPUtil.mPrefsName, Context.MODE_PRIVATE);
        String channel = sp.getString(KEY_CHANNEL, "");
        if (TextUtils.isEmpty(channel) && !TextUtils.isEmpty(defaultChannel)) {
            channel = defaultChannel;
            sp.edit().putString(KEY_CHANNEL, channel).apply();
        }
        return channel;
    }
}
