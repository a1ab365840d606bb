package cn.briritia.mobile.culture;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.CultureServer;

/**
 * The backend stand-in, started once in-process on a free port, with the app's server setting
 * pointed at it; and a wait that runs the main looper until the app has handled its answers.
 */
public final class Backend {
    private static CultureServer server;

    private Backend() {
    }

    public static synchronized CultureServer get() {
        if (server == null) {
            server = CultureServer.start(0);
        }
        // each Robolectric sandbox has its own stand-in: point the app at this one
        System.setProperty("culture.server", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; ; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (i == 500) {
                    fail("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
