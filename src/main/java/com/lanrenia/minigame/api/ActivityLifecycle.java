package com.lanrenia.minigame.api;

import android.app.Activity;

/**
 * Activity lifecycle events forwarded by YXSubject and YXManager. Start and restart reach only
 * YXManager's observers, so they have empty defaults.
 */
public interface ActivityLifecycle {
    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    default void onActivityStart(Activity activity) {
    }

    default void onActivityRestart(Activity activity) {
    }
}
