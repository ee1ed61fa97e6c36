package com.lanrenia.welfaresdk.api.listener;

/**
 * Told once the user has been logged out.
 */
public interface LogoutNotifier {
    void onSuccess();
}
