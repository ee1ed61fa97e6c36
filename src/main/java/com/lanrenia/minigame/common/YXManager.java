/*
 * Fans out application and activity lifecycle calls, including start and restart, to a list of
 * registered objects. Each event walks the list in registration order and calls only the objects
 * that implement the matching interface, so one observer may get application events, activity
 * events or both. Events are not replayed, so an observer sees only the events that come after it
 * registers.
 */
package com.lanrenia.minigame.common;

import android.app.Activity;
import android.app.Application;

import com.lanrenia.minigame.api.ActivityLifecycle;
import com.lanrenia.minigame.api.ApplicationLifecycle;
import com.lanrenia.minigame.api.params.InitParams;

import java.util.ArrayList;

/**
 * Forwards the application and activity lifecycle (start and restart included) to the registered
 * observers of the fitting type, in registration order. Used by the non-ad modules (statistics,
 * attribution, fixes); the ad channels register with YXSubject.
 */
public class YXManager implements ActivityLifecycle, ApplicationLifecycle {
    private static final String TAG = "MiniGameSDK";
    private static volatile YXManager instance;

    /**
     * Held as Object so that observers of either lifecycle interface share one list; the type
     * checks happen at dispatch.
     */
    private final ArrayList<Object> observerList = new ArrayList<>();

    private YXManager() {
    }

    public static YXManager getInstance() {
        if (null == instance) {
            synchronized (YXManager.class) {
                if (null == instance) {
                    instance = new YXManager();
                }
            }
        }
        return instance;
    }

    public void registerObserver(Object observer) {
        // Null and already-present observers (compared by equals) are skipped, so each observer
        // gets every event only once.
        if (null != observer && !observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    public void unregisterObserver(Object observer) {
        if (null != observer) {
            // Removes the first equal entry; an unknown observer leaves the list as it is.
            observerList.remove(observer);
        }
    }

    @Override
    public void onApplicationCreate(Application application, InitParams initParams) {
        // Observers must not register or unregister from inside a callback, because changing an
        // ArrayList during this for-each throws ConcurrentModificationException.
        for (Object obj : observerList) {
            if (obj instanceof ApplicationLifecycle) {
                ((ApplicationLifecycle) obj).onApplicationCreate(application, initParams);
            }
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        for (Object obj : observerList) {
            // Observers that do not override start or restart fall back to the interface's empty
            // defaults.
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityStart(activity);
            }
        }
    }

    @Override
    public void onActivityRestart(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityRestart(activity);
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityResume(activity);
            }
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityPause(activity);
            }
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityStop(activity);
            }
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Destroy goes out in registration order like every other event, not in reverse.
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ((ActivityLifecycle) obj).onActivityDestroy(activity);
            }
        }
    }
}
