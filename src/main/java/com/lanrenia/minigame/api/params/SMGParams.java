/*
 * Root object of the parsed init file. The app part is typed, and the activity part stays a loose
 * string-to-value map.
 */
package com.lanrenia.minigame.api.params;

import java.util.Map;

/**
 * assets/sdkinit.json: {"commonAppInitParams": {...}, "commonActivityInitParams": {...}}.
 */
public class SMGParams {
    public CommonAppInitParams commonAppInitParams;
    public Map<String, Object> commonActivityInitParams;

    public CommonAppInitParams getCommonAppInitParams() {
        return commonAppInitParams;
    }

    public Map<String, Object> getCommonActivityInitParams() {
        return commonActivityInitParams;
    }
}
