package com.dorlavan.smartmovesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Activity.LoginActivity;
import com.dorlavan.smartmovesapp.Activity.MenuActivity;

import backend.Backend;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once for the whole run and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("smartmoves.url") == null) {
            try {
                System.setProperty("smartmoves.url", new Backend(Paths.get("stubs")).start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until check holds, while Volley's threads talk to the backend. */
    protected static void await(BooleanSupplier check) {
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the next screen that the app starts and returns its intent. */
    protected static Intent awaitStarted(Class<?> screen) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for an alert dialog not read yet and returns its message. */
    protected static String awaitDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list row. */
    protected static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs in through the log-in screen, as a person does, and returns at the menu. */
    protected static void login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edMobile, mobile);
        type(login, R.id.edPassword, password);
        login.findViewById(R.id.tvEnter).performClick();
        awaitStarted(MenuActivity.class);
    }
}
