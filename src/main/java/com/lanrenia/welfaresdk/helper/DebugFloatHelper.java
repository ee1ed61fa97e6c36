package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrenia.welfaresdk.widget.ui.LogView;

import java.util.List;

/**
 * Debug float view (debug mode only): a small text view over the activity's content showing the
 * latest LogView lines, refreshed each time it is shown.
 */
public class DebugFloatHelper {
    private static final String TAG = "DebugFloatHelper";
    private static final int SHOWN_LINES = 10;

    private static volatile DebugFloatHelper instance;

    private TextView floatView;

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

    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView() called with: activity = [" + activity + "]");
        if (floatView == null || floatView.getContext() != activity) {
            removeFloatView();
            floatView = new TextView(activity);
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(0x88000000);
            floatView.setTextSize(9);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            ((FrameLayout) activity.getWindow().getDecorView()).addView(floatView, lp);
        }
        List<String> lines = LogView.getLines();
        floatView.setText(TextUtils.join("\n", lines.subList(Math.max(0, lines.size() - SHOWN_LINES), lines.size())));
        floatView.setVisibility(TextView.VISIBLE);
    }

    public void hideFloatView(Activity activity) {
        Log.d(TAG, "hideFloatView() called with: activity = [" + activity + "]");
        if (floatView != null) {
            floatView.setVisibility(TextView.GONE);
        }
    }

    /**
     * Removes the view when it belongs to this activity.
     */
    public void destroyFloatball(Activity activity) {
        Log.d(TAG, "destroyFloatball() called with: activity = [" + activity + "]");
        if (floatView != null && floatView.getContext() == activity) {
            removeFloatView();
        }
    }

    private void removeFloatView() {
        if (floatView != null) {
            if (floatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }
}
