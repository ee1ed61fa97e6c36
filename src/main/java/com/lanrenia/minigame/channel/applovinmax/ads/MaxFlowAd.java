/*
 * Reuses MaxBannerAd's load and show flow for information-flow ads by overriding its four hooks.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;

/**
 * <p>MAX 信息流广告: MREC 格式的 MaxAdView, 放进信息流容器</p>
 */
public class MaxFlowAd extends MaxBannerAd {

    @Override
    protected MaxAdFormat getFormat() {
        // MREC is MAX's medium-rectangle view format and replaces BANNER here.
        return MaxAdFormat.MREC;
    }

    @Override
    protected String getCodeId(CommonAdParams adParams) {
        return adParams.toponFlowAdCodeId;
    }

    @Override
    protected ViewGroup getContainer(CommonAdParams adParams) {
        return adParams.flowAdContainer;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams(CommonAdParams adParams) {
        // Example: with flowAdWPx 300 and flowAdHPx 250, the view is added at 300 by 250 pixels.
        return new ViewGroup.LayoutParams(adParams.flowAdWPx, adParams.flowAdHPx);
    }

    @Override
    public String getAdType() {
        return AdCallback.FLOWAD;
    }
}
