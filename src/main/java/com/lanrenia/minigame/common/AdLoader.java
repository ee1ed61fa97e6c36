/*
 * Base for a single ad format's loader. Subclasses supply the type name, loading and showing, and
 * keep adLoadState current. isReady and isLoading read that state, which starts at NONE.
 * loadAndShowAd, closeAd, resetAdState and the activity hooks are empty defaults that subclasses
 * may override.
 */
package com.lanrenia.minigame.common;

import android.app.Activity;

import com.lanrenia.minigame.api.ActivityLifecycle;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.module.ad.AdLoadState;

/**
 * <p>AD加载器抽象类</p>
 */
public abstract class AdLoader implements ActivityLifecycle {
    /**
     * Nothing in this class changes the field, so it stays NONE unless a subclass updates it.
     */
    protected AdLoadState adLoadState = AdLoadState.NONE;

    public abstract String getAdType();

    public abstract void loadAd(Activity ctx, CommonAdParams adParams, InnerAdCallback callback);

    public abstract void showAd(Activity ctx, CommonAdParams adParams, InnerAdCallback callback);

    /**
     * The default implementation never calls the callback.
     */
    public void loadAndShowAd(Activity ctx, CommonAdParams adParams, InnerAdCallback callback) {
    }

    public void closeAd() {
    }

    public void resetAdState() {

    }

    public AdLoadState getAdLoadState() {
        return adLoadState;
    }

    public boolean isReady() {
        return adLoadState == AdLoadState.READY;
    }

    public boolean isLoading() {
        return adLoadState == AdLoadState.LOADING;
    }


    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

}
