/*
 * Receives the application's creation together with the SDK init parameters.
 */
package com.lanrenia.minigame.api;

import android.app.Application;

import com.lanrenia.minigame.api.params.InitParams;

public interface ApplicationLifecycle {
    void onApplicationCreate(Application application, InitParams initParams);
}
