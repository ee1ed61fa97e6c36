/*
 * Keeps one TextView overlay per helper instance, added to the decor view of the activity last
 * passed to showFloatView. showFloatView rebuilds the view when the activity changes, removing the
 * old one first. It refreshes the text from getText on every call, and DebugFloatHelper overrides
 * getText to show log lines instead. hideFloatView only changes visibility, while destroyFloatball
 * and the rebuild path detach the view and drop the reference.
 */
package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The member float ball: a small view over the activity's content (in its decor view) showing the
 * logged-in user's name.
 */
public class FloatHelper {
    private static final String TAG = "FloatHelper";

    /**
     * Holds only a plain FloatHelper; DebugFloatHelper keeps its own instance field, so each
     * singleton has its own float view.
     */
    private static volatile FloatHelper instance;

    /**
     * Its context is the activity it was built for, which showFloatView and destroyFloatball
     * compare against; null before the first show and after removal.
     */
    private TextView floatView;

    /**
     * Protected so DebugFloatHelper can extend it.
     */
    protected FloatHelper() {
    }

    public static FloatHelper getInstance() {
        if (instance == null) {
            synchronized (FloatHelper.class) {
                if (instance == null) {
                    instance = new FloatHelper();
                }
            }
        }
        return instance;
    }

    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView() called with: activity = [" + activity + "]");
        // A view built for another activity is not reused; show(A) then show(B) leaves a single
        // view, in B's decor view.
        if (floatView == null || floatView.getContext() != activity) {
            removeFloatView();
            floatView = new TextView(activity);
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(0x99000000);
            floatView.setTextSize(12);
            floatView.setPadding(16, 8, 16, 8);
            // Pinned to the start edge, centred vertically, sized to its text.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((FrameLayout) activity.getWindow().getDecorView()).addView(floatView, lp);
        }
        // Runs on every call, even when the view is reused, so a new name or new log lines appear
        // on the next show.
        floatView.setText(getText());
        floatView.setVisibility(TextView.VISIBLE);
    }

    /**
     * What the float view shows: the logged-in user's name.
     */
    protected String getText() {
        String name = CacheHelper.getHelper().getUserInfo().username;
        return name == null ? "" : name;
    }

    /**
     * Only hides; the view stays attached, so the next show for the same activity just updates the
     * text. The activity is only logged.
     */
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
        // A call for an older activity after a newer one was shown leaves the newer view in place.
        if (floatView != null && floatView.getContext() == activity) {
            removeFloatView();
        }
    }

    private void removeFloatView() {
        if (floatView != null) {
            // Tolerates a view that is already detached; the reference is cleared either way, so
            // the next show builds a fresh view.
            if (floatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }
}
