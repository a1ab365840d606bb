package cn.briritia.mobile.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.CultureServer;
import cn.briritia.mobile.culture.utils.SpUtils;

/**
 * The backend stand-in, started once in-process on a free port, with the app's server setting
 * pointed at it; a wait that runs the main looper until the app has handled its answers; and the
 * small helpers the tests share.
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

    /** Points the app at a port where nothing listens: its requests fail with a network error until get(). */
    public static void offline() {
        System.setProperty("culture.server", "http://127.0.0.1:1/");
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

    /** The body at url, read over HTTP (not through the app). */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A call to the stand-in itself (to set up or read its state): its JSON answer. */
    public static JsonObject call(String query) {
        return JsonParser.parseString(fetch(get().getBaseUrl() + "api.php?m=open&" + query)).getAsJsonObject();
    }

    /** The "data" object of a call to the stand-in itself. */
    public static JsonObject data(String query) {
        return call(query).getAsJsonObject("data");
    }

    /** MainActivity, started with the agreement already accepted. */
    public static MainActivity launch() {
        get();
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "hasShowRule", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first visible TextView under v showing exactly this text. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing `text`: its first ancestor (or itself) that takes clicks. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The screen `from` started last: it must be of this class. */
    public static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The share popup's QQ row: the popup closes and the QQ stand-in completes. */
    public static void shareToQQ() {
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.llQQ).performClick();
        assertFalse(pop.isShowing());
        waitFor(() -> "已分享".equals(ShadowToast.getTextOfLatestToast()));
    }
}
