/*
 * Resolves the channel from the mini game SharedPreferences, falling back from the saved channel
 * to the default one.
 */
package com.lanrenia.minigame.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 渠道: a saved channel, else the default channel given at start.
 */
public class ChannelUtil {
    private static final String KEY_CHANNEL = "MNG_CHANNEL";
    private static final String KEY_DEFAULT_CHANNEL = "MNG_DEFAULT_CHANNEL";

    public static void setDefaultChannel(Context context, String channel) {
        SPUtil.save(context, KEY_DEFAULT_CHANNEL, channel);
    }

    public static String getChannel(Context context) {
        String channel = SPUtil.get(context, KEY_CHANNEL);
        // isEmpty covers both an absent key, which SPUtil.get returns as "", and an empty saved
        // value. When both keys are empty the result is "".
        if (TextUtils.isEmpty(channel)) {
            channel = SPUtil.get(context, KEY_DEFAULT_CHANNEL);
        }
        return channel;
    }
}
