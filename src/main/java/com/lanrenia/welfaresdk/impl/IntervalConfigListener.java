package com.lanrenia.welfaresdk.impl;

/**
 * Receives a single int status code. YXSDK also keeps the latest listener in a public field.
 */
public interface IntervalConfigListener {
    /**
     * 获取结果
     *
     * @param result 状态码
     */
    void onResult(int result);
}
