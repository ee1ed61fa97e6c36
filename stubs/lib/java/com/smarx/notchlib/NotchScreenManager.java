// Small replacement for the notch-screen library (own code, not the library): uses the platform's
// display-cutout API; a notch is a display cutout in the decor view's root window insets.
package com.smarx.notchlib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class NotchScreenManager {
    private static final String TAG = "NotchScreenManager";

    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /** Lets the activity's content draw into the cutout area on the short edges. */
    public void setDisplayInNotch(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    /** Answers once the decor view is attached (posted to it), when its insets are known. */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            WindowInsets insets = decorView.getRootWindowInsets();
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            info.hasNotch = insets != null && insets.getDisplayCutout() != null;
            Log.d(TAG, "getNotchInfo: hasNotch = [" + info.hasNotch + "]");
            callback.onResult(info);
        });
    }
}
