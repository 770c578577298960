package com.dorlavan.smartmovesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorlavan.smartmovesapp.Activity.ExitActivity;
import com.dorlavan.smartmovesapp.Activity.LoginActivity;
import com.dorlavan.smartmovesapp.Activity.MenuActivity;
import com.dorlavan.smartmovesapp.Activity.SplashActivity;
import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Start and routing, and the Home key. Also the start command of the README: it launches the app
 * as Android does, grants the phone permissions as a person does, and prints each screen it
 * reaches.
 */
public class StartTest extends AppTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    /** Launches the splash, grants the phone permissions it asks for and returns the next screen. */
    static Intent launch(Class<?> expected) {
        granted();
        Intent next = awaitStarted(expected);
        System.out.println("Screen: " + next.getComponent().getShortClassName());
        return next;
    }

    /** Launches the splash and grants the phone permissions it asks for. */
    static void granted() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId(0, "356938035643809");
        phone.setReadPhoneStatePermission(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                SplashActivity.class, launcher).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        phone.setReadPhoneStatePermission(true);
        splash.onRequestPermissionsResult(100, PHONE, new int[]{0, 0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void withoutTokenTheSplashAsksForThePhoneAndOpensLogin() {
        launch(LoginActivity.class);
        assertNotNull("Play services missing: its dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewDayEmptiesBothTaskTables() {
        Context app = RuntimeEnvironment.getApplication();
        new Preferences(app).setPRE_currDate("01-01-2000");
        DbHelper db = new DbHelper(app);
        db.insertInResponse("10", "5", "5", "click", "2", "3", "0", "0", "1");
        db.insertInTask("1", "0", "1");
        launch(LoginActivity.class);
        assertEquals("0", db.getTabTask("1"));
        assertTrue(db.getResponseData("1").isEmpty());
        assertTrue(!new Preferences(app).getPRE_currDate().equals("01-01-2000"));
    }

    @Test
    public void aValidTokenOpensTheMenuWithTheBalanceStored() {
        login("9876500002", "ravi1234");
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setPRE_Balance("");
        launch(MenuActivity.class);
        assertEquals("12.50", preferences.getPRE_Balance());
        assertEquals(12, preferences.getPRE_Array().size());
    }

    @Test
    public void aFailedBalanceRequestIsTriedAgainUntilTheServerAnswers() throws IOException {
        login("9876500004", "kiran1234");
        String url = Constants.GetBalance;
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.GetBalance = "http://localhost:" + closed.getLocalPort() + "/getBalance";
        }
        try {
            granted();
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Constants.GetBalance = url;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitStarted(MenuActivity.class);
    }

    @Test
    public void aPermissionRefusedForGoodClosesTheSplashAndAGrantedOneIsEnough() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Object asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(100, PHONE, new int[]{-1, -1, -1});
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());

        // Android 10 and later refuse the device id even with the permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void aRefusedTokenOpensLogin() {
        new Preferences(RuntimeEnvironment.getApplication()).setPRE_Token("not-a-token");
        launch(LoginActivity.class);
    }

    @Test
    public void theHomeKeyEndsTheAppThroughExitActivity() {
        launch(LoginActivity.class);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String ended = "";
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            ended = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", ended);
        awaitStarted(ExitActivity.class);
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(exit.isFinishing());
    }
}
