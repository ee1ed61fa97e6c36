// Stand-in for the Unity engine's player view (not the real engine): an empty FrameLayout that the
// activity shows; UnitySendMessage only logs the message so a run can read what would reach Unity.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Logs {@code obj.method: msg} under the tag "Unity". */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d("Unity", obj + "." + method + ": " + msg);
    }
}
