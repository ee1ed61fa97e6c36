package com.lanrenia.welfaresdk.api.bean;

/**
 * Parameters of YXSDK.onApplicationCreate; handed on to AnalysisHelper.
 */
public class AppInitParams {
}
