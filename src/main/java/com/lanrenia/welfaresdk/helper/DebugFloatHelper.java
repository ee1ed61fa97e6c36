package com.lanrenia.welfaresdk.helper;

import android.text.TextUtils;

import com.lanrenia.welfaresdk.widget.ui.LogView;

import java.util.List;

/**
 * Debug float view (debug mode only): the float view of FloatHelper showing the latest LogView
 * lines, refreshed each time it is shown.
 */
public class DebugFloatHelper extends FloatHelper {
    private static final int SHOWN_LINES = 10;

    private static volatile DebugFloatHelper instance;

    private DebugFloatHelper() {
    }

    public static DebugFloatHelper getInstance() {
        if (instance == null) {
            synchronized (DebugFloatHelper.class) {
                if (instance == null) {
                    instance = new DebugFloatHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getText() {
        List<String> lines = LogView.getLines();
        return TextUtils.join("\n", lines.subList(Math.max(0, lines.size() - SHOWN_LINES), lines.size()));
    }
}
