package com.lanrenia.welfaresdk.api.listener;

/**
 * Told once the SDK init has finished.
 */
public interface InitNotifier {
    void onSuccess();
}
