package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test helper that does the host's part: it starts the server stand-in before the Application is
 * created, runs the main looper while network answers come in, and starts the activities that the
 * app asks for, as Android would.
 */
public final class AppRun {
    static {
        try {
            stubserver.StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private AppRun() {
    }

    /** Loads this class, so that the server runs before Robolectric creates the Application. */
    public static void init() {
    }

    /** Runs the main looper until the condition holds or the time runs out; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts the activity that the intent names and returns it once it is resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the program as Android would: the launcher (the splash) loads the meta config from the
     * server stand-in and opens the first screen, which this returns.
     */
    public static <T extends Activity> T startApp() throws Exception {
        Activity splash = Robolectric.buildActivity(AppConfigSplashScreen.class).setup().get();
        return follow(splash, 60000);
    }

    /** Waits for the next activity that this one starts, then starts it. */
    public static <T extends Activity> T follow(Activity from, long timeoutMs) throws Exception {
        if (!idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return launch(shadowOf(from).getNextStartedActivity());
    }
}
