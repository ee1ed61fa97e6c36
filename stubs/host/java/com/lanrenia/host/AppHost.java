package com.lanrenia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrenia.unitylibrary.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * Stand-in host for the Unity player: starts the app as a launch would (the manifest's
 * Application, then MainActivity) under Robolectric, against the stand-in BackendServer, and then
 * makes the bridge calls that Unity would make, given as -Dunity.calls="showAd 4; getGoodsList".
 * Everything the app logs is printed, so the messages sent to Unity show as "D/Unity: ...".
 * Start: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dunity.calls=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer server = BackendServer.start();
        System.setProperty("welfaresdk.server", server.url());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            System.out.println("[host] MainActivity created and resumed");
            for (int i = 0; i < 100 && "null|null".equals(activity.getAccountInfo()); i++) {
                settle(100);
            }
            System.out.println("[host] getAccountInfo() = " + activity.getAccountInfo());
            for (String call : System.getProperty("unity.calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("[host] Unity calls " + call.trim() + " -> " + invoke(activity, call.trim().split("\\s+")));
                    settle(1500);
                }
            }
            controller.pause().stop().destroy();
            System.out.println("[host] MainActivity destroyed");
        } finally {
            server.stop();
        }
    }

    private static Object invoke(MainActivity activity, String[] words) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == double.class ? Double.valueOf(word) : word;
                }
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Runs the main looper while answers from other threads arrive. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
