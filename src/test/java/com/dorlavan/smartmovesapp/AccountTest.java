/*
 * Drives the account screens end to end against a backend reached over HTTP. Each test starts real
 * activities, fills fields and taps views, then waits for the network replies with the helpers of
 * AppTest. Tests share a single backend for the whole run, so they use separate mobile numbers
 * where a test writes data. State is checked through Preferences, through field errors, through
 * the alert dialogs and through the intents the app starts.
 */
package com.dorlavan.smartmovesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.dorlavan.smartmovesapp.Activity.BalanceTransferActivity;
import com.dorlavan.smartmovesapp.Activity.HomeActivity;
import com.dorlavan.smartmovesapp.Activity.LoginActivity;
import com.dorlavan.smartmovesapp.Activity.MenuActivity;
import com.dorlavan.smartmovesapp.Activity.NotificationActivity;
import com.dorlavan.smartmovesapp.Activity.OTPActivity;
import com.dorlavan.smartmovesapp.Activity.ProfitActivity;
import com.dorlavan.smartmovesapp.Activity.ReedemHistoryActivity;
import com.dorlavan.smartmovesapp.Activity.ReferDownJoiningActivity;
import com.dorlavan.smartmovesapp.Activity.RegistrationActivity;
import com.dorlavan.smartmovesapp.Activity.ShareActivity;
import com.dorlavan.smartmovesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in, register, verify the OTP, menu, log out. */
public class AccountTest extends AppTest {

    /**
     * This is the same application-wide store that the screens write, so the values the app saved
     * can be read here.
     */
    private static Preferences preferences() {
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    private static String error(android.app.Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when no error is set, so an assertion can tell "no error" apart from an
        // error text.
        return error == null ? null : error.toString();
    }

    @Test
    public void loginChecksItsFieldsShowsARefusalAndStoresTheSession() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tvEnter).performClick();
        // The checks run in a fixed order: a blank mobile is rejected first, then a 5-digit
        // mobile, then a blank password. None of these reach the server.
        assertEquals("Requied Mobile Number", error(login, R.id.edMobile));

        type(login, R.id.edMobile, "98765");
        login.findViewById(R.id.tvEnter).performClick();
        assertEquals("Invaild Mobile Number", error(login, R.id.edMobile));

        type(login, R.id.edMobile, "9876500001");
        login.findViewById(R.id.tvEnter).performClick();
        assertEquals("Requied Password", error(login, R.id.edPassword));

        type(login, R.id.edPassword, "wrong");
        login.findViewById(R.id.tvEnter).performClick();
        // Only the wrong password gets as far as the server, and its refusal arrives as a dialog.
        assertEquals("Invalid mobile number or password", awaitDialog());

        login("9876500001", "asha1234");
        assertFalse(preferences().getPRE_Token().isEmpty());
        assertEquals("SMART1", preferences().getPRE_Referral());
        assertEquals("1", preferences().getPRE_Id());
        // Twelve entries means one for each tab from tab1 to tab10 plus tabOther and tabOther1.
        // Index 0 is tab1 and index 11 is tabOther1.
        assertEquals(12, preferences().getPRE_Array().size());
        assertEquals("full-tab1", preferences().getPRE_Array().get(0).fullId);
        assertEquals("banner-other1", preferences().getPRE_Array().get(11).bannerId);
    }

    /** Fills the registration form; the referral code is Meena's. */
    private static RegistrationActivity registrationForm(String mobile, String confirm) {
        // The form is not submitted here, so each test can change a field before the first tap.
        RegistrationActivity form = start(RegistrationActivity.class);
        type(form, R.id.edUserName, "Sita");
        type(form, R.id.edMobile, mobile);
        type(form, R.id.edEmail, "sita@example.org");
        type(form, R.id.edRefer, "SMART3");
        type(form, R.id.edPass, "sita1234");
        type(form, R.id.edCoPass, confirm);
        return form;
    }

    @Test
    public void registrationChecksThePasswordsAndOpensTheOtpScreen() {
        RegistrationActivity form = registrationForm("9876500011", "other");
        form.findViewById(R.id.tvRegistration).performClick();
        // A confirm mismatch is caught on the form itself, before any request is sent.
        assertEquals("Password not Match", error(form, R.id.edCoPass));

        type(form, R.id.edRefer, "NOSUCH");
        type(form, R.id.edCoPass, "sita1234");
        form.findViewById(R.id.tvRegistration).performClick();
        assertEquals("Invalid refer code", awaitDialog());

        type(form, R.id.edRefer, "SMART3");
        form.findViewById(R.id.tvRegistration).performClick();
        // A valid form passes the mobile and password on to the code screen as the "mobile" and
        // "pass" extras, then finishes itself.
        Intent otp = awaitStarted(OTPActivity.class);
        assertEquals("9876500011", otp.getStringExtra("mobile"));
        assertEquals("sita1234", otp.getStringExtra("pass"));
        assertEquals("Sita", preferences().getPRE_Name());
        assertTrue(form.isFinishing());

        // A fresh form is started because the first one is finishing.
        RegistrationActivity back = start(RegistrationActivity.class);
        back.findViewById(R.id.tvGotoLogin).performClick();
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void theRightOtpVerifiesTheAccountAndItLogsIn() {
        // The backend prints the sent code on standard output, so output is captured while the
        // registration runs. The finally block restores it even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        System.setOut(new PrintStream(server, true));
        Intent otpIntent;
        try {
            registrationForm("9876500012", "sita1234").findViewById(R.id.tvRegistration).performClick();
            otpIntent = awaitStarted(OTPActivity.class);
        } finally {
            System.setOut(out);
        }
        // The number in the pattern ties the captured code to this registration and not to an
        // earlier one.
        Matcher sms = Pattern.compile("OTP for 9876500012: (\\d+)").matcher(server.toString());
        assertTrue(sms.find());

        OTPActivity otp = start(OTPActivity.class, otpIntent);
        otp.findViewById(R.id.tvVerify).performClick();
        assertEquals("Requied OTP", error(otp, R.id.edOtp));
        // A wrong code is chosen that always differs from the real one: "0001" if the real code is
        // "0000", otherwise "0000".
        type(otp, R.id.edOtp, sms.group(1).equals("0000") ? "0001" : "0000");
        otp.findViewById(R.id.tvVerify).performClick();
        assertEquals("Invalid OTP", awaitDialog());

        type(otp, R.id.edOtp, sms.group(1));
        otp.findViewById(R.id.tvVerify).performClick();
        awaitStarted(LoginActivity.class);
        // A successful log-in with the new number and password shows that verification created the
        // account.
        login("9876500012", "sita1234");
    }

    @Test
    public void theMenuShowsTheAccountAndEachTileOpensItsScreen() {
        login("9876500001", "asha1234");
        MenuActivity menu = start(MenuActivity.class);
        assertEquals("9876500001", text(menu, R.id.tvMobile));
        assertEquals("SMART1", text(menu, R.id.tvRefer));

        GridView tiles = menu.findViewById(R.id.gvMenu);
        Class<?>[] screens = {HomeActivity.class, ProfitActivity.class, BalanceTransferActivity.class,
                ReedemHistoryActivity.class, ReferDownJoiningActivity.class, NotificationActivity.class,
                ShareActivity.class};
        // There are eight tiles. The first seven each start their screen, in the order of the
        // screens array. The eighth opens the store instead.
        for (int i = 0; i < 8; i++) {
            tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, 0);
            if (i < screens.length) {
                awaitStarted(screens[i]);
            }
        }
        // The store intent is read from the menu's own shadow, because the app-level queue was
        // drained inside the loop.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorlavan.smartmovesapp", store.getDataString());
    }

    @Test
    public void logoutFromTheOptionsMenuClearsTheTokenAndOpensLogin() {
        login("9876500001", "asha1234");
        MenuActivity menu = start(MenuActivity.class);
        // The popup only supplies an empty Menu for the activity to fill. It is never shown.
        Menu options = new PopupMenu(menu, menu.findViewById(R.id.gvMenu)).getMenu();
        menu.onCreateOptionsMenu(options);
        assertEquals("Logout", options.getItem(0).getTitle().toString());
        menu.onOptionsItemSelected(options.getItem(0));
        // Logging out leaves an empty token, not a missing one.
        assertEquals("", preferences().getPRE_Token());
        awaitStarted(LoginActivity.class);
        assertTrue(menu.isFinishing());
    }
}
