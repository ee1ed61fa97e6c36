package com.lanrenia.minigame.module.huawei;

/**
 * Registered with YXManager in every build. The Huawei module it fixes is not part of this build,
 * so it observes nothing.
 */
public class HuaweiLoadedFixed {
    private static volatile HuaweiLoadedFixed instance;

    private HuaweiLoadedFixed() {
    }

    public static HuaweiLoadedFixed getInstance() {
        if (null == instance) {
            synchronized (HuaweiLoadedFixed.class) {
                if (null == instance) {
                    instance = new HuaweiLoadedFixed();
                }
            }
        }
        return instance;
    }
}
