package com.lanrenia.unitylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrenia.host.BackendServer;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the app as AppHost does: the manifest's Application, MainActivity, the stand-in backend.
 * The SDKs' singletons outlive a Robolectric test, so they are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        System.setProperty("welfaresdk.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * utilcode, the server and the AppLovin stand-in outlive a test: each test starts with its own
     * Application in utilcode, no earlier requests and no rewarded ads left loaded.
     */
    @Before
    public void freshStart() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server.requests.clear();
        Field instances = MaxRewardedAd.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    /** Launches MainActivity and waits for the trial login to store the account. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> !"null|null".equals(activity.getAccountInfo()));
        return activity;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** Runs the main looper for a while, for answers that must not come. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** The messages sent to Unity's method, in order. */
    protected static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "AndroidCallUnityObject." + method + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /** The paths of the requests the server got, in order. */
    protected static List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (server.requests) {
            for (BackendServer.Request request : server.requests) {
                paths.add(request.path);
            }
        }
        return paths;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void dropSingletons() throws Exception {
        // Answers still on their way land now, not in the next test's fresh SDK objects.
        settle();
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root.resolve("com/lanrenia"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (field.getType() == type || field.getName().equals("sdk"))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
