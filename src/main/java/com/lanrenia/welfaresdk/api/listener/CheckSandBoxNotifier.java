/*
 * Callback that reports two sandbox flags on success, or an integer return code on failure.
 */
package com.lanrenia.welfaresdk.api.listener;

public interface CheckSandBoxNotifier {
    void onSuccess(boolean isSandBox, boolean unifySandBox);
    void onFail(int returnCode);
}
