/*
 * Callback given to YXSDK.getVipState that reports either success or an integer error code with a
 * text message.
 */
package com.lanrenia.welfaresdk.api;

public interface DrmCheckNotifier {
    void onSuccess();
    void onError(int code, String info);
}
