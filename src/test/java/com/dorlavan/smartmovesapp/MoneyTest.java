/*
 * Covers the balance, redeem, history, downline, notification and share screens. Each test first
 * logs in through the log-in screen, so the screens read a real stored session. Network-driven
 * views are checked only after await shows that their reply has been applied. Push delivery is run
 * the way the system does it: the GCM receiver is called, then the service it started is run
 * synchronously.
 */
package com.dorlavan.smartmovesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlavan.smartmovesapp.Activity.BalanceTransferActivity;
import com.dorlavan.smartmovesapp.Activity.NotificationActivity;
import com.dorlavan.smartmovesapp.Activity.ProfitActivity;
import com.dorlavan.smartmovesapp.Activity.ReedemHistoryActivity;
import com.dorlavan.smartmovesapp.Activity.ReferDownJoiningActivity;
import com.dorlavan.smartmovesapp.Activity.ShareActivity;
import com.dorlavan.smartmovesapp.Adapter.NotificationAdapter;
import com.dorlavan.smartmovesapp.Model.ModelDownJoining;
import com.dorlavan.smartmovesapp.Notification.GcmBroadcastReceiver;
import com.dorlavan.smartmovesapp.Notification.GcmIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Profit, redeem, redeem history, downline, notifications and share. */
public class MoneyTest extends AppTest {

    /**
     * This is the account whose seeded data the profit, downline, notification and share checks
     * expect.
     */
    private static final String ASHA = "9876500001";

    @Test
    public void profitShowsTheEarningReportAfterTheRupeeLabel() {
        login(ASHA, "asha1234");
        ProfitActivity profit = start(ProfitActivity.class);
        // All three labels come from one asynchronous reply, so waiting for the balance is enough
        // before the other two are read.
        await(() -> text(profit, R.id.tvBalance).equals("Rs. 150.00"));
        assertEquals("Rs. 220.00", text(profit, R.id.tvEarning));
        assertEquals("Rs. 70.00", text(profit, R.id.tvTransfer));
    }

    /** Asks for a redeem on Ravi's account and returns the server's message. */
    private static String redeem(BalanceTransferActivity screen, String amount) {
        // Every call waits for a dialog and consumes it, so the next call sees only its own
        // dialog.
        type(screen, R.id.edMobile, "9876500002");
        type(screen, R.id.edAmount, amount);
        screen.findViewById(R.id.tvEnter).performClick();
        return awaitDialog();
    }

    @Test
    public void aRedeemWithinTheBalanceIsSentAndClearsTheForm() {
        login("9876500002", "ravi1234");
        BalanceTransferActivity screen = start(BalanceTransferActivity.class);
        type(screen, R.id.edMobile, "9876500002");
        screen.findViewById(R.id.tvEnter).performClick();
        // A blank amount is rejected on the form, with no request sent.
        assertEquals("Requied Amount", ((EditText) screen.findViewById(R.id.edAmount)).getError().toString());

        assertEquals("Amount is more than your balance", redeem(screen, "500"));
        // A refused redeem leaves the form filled, while an accepted one clears both fields.
        assertEquals("500", text(screen, R.id.edAmount));
        assertEquals("Redeem request of 5.00 sent", redeem(screen, "5"));
        assertEquals("", text(screen, R.id.edMobile));
        assertEquals("", text(screen, R.id.edAmount));
    }

    private static View row(ListView list, int position) {
        // A fresh row is inflated from the adapter each time, without depending on the list having
        // laid out any rows.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void redeemHistoryListsPendingThenFinishedRequests() {
        login("9876500002", "ravi1234");
        // The redeem of 1 creates the pending entry that the history list shows first.
        redeem(start(BalanceTransferActivity.class), "1");
        ReedemHistoryActivity history = start(ReedemHistoryActivity.class);
        ListView list = history.findViewById(R.id.lvData);
        await(() -> list.getAdapter() != null);
        View pending = row(list, 0);
        assertEquals("Still pending", text(pending, R.id.tvStatus));
        // A pending row hides its transfer date.
        assertEquals(View.GONE, pending.findViewById(R.id.tvTransferDate).getVisibility());
        history.findViewById(R.id.tvSuccess).performClick();
        assertEquals("No record found", awaitDialog());
        // When the finished list is empty, the server's dialog is shown and the adapter is
        // removed, not kept.
        assertNull(list.getAdapter());

        login(ASHA, "asha1234");
        ReedemHistoryActivity finished = start(ReedemHistoryActivity.class);
        // For this account the pending list is empty, so opening the screen shows the dialog
        // straight away.
        assertEquals("No record found", awaitDialog());
        ListView done = finished.findViewById(R.id.lvData);
        finished.findViewById(R.id.tvSuccess).performClick();
        await(() -> done.getAdapter() != null);
        View completed = row(done, 0);
        assertEquals("Completed", text(completed, R.id.tvStatus));
        assertEquals("(03-12-2026)", text(completed, R.id.tvTransferDate));
        assertEquals("Rs. 49.00", text(completed, R.id.tvAmount));
        assertEquals("Rejected", text(row(done, 1), R.id.tvStatus));
    }

    private static String name(ListAdapter adapter, int position) {
        return ((ModelDownJoining) adapter.getItem(position)).user_name;
    }

    @Test
    public void downlineShowsDirectJoiningsAndTheSubListOfAMemberWithJoinings() {
        login(ASHA, "asha1234");
        start(ReferDownJoiningActivity.class);
        // The lists are static fields of the activity, so they are read from the class and not
        // from the started screen.
        ListView main = ReferDownJoiningActivity.lvJoining;
        await(() -> main.getAdapter() != null);
        assertEquals(2, main.getAdapter().getCount());
        assertEquals("Ravi", name(main.getAdapter(), 0));
        assertEquals("Kiran", name(main.getAdapter(), 1));
        assertEquals("9876500002", text(row(main, 0), R.id.tvMobile));

        // Row 1 is a member with no joinings of their own, so the main list stays visible.
        main.performItemClick(row(main, 1), 1, 0);
        assertEquals(View.VISIBLE, main.getVisibility());
        // Row 0 has one joining, so its sub-list replaces the main list.
        main.performItemClick(row(main, 0), 0, 0);
        ListView sub = ReferDownJoiningActivity.lvSubJoining;
        await(() -> sub.getAdapter() != null);
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(1, sub.getAdapter().getCount());
        assertEquals("Meena", name(sub.getAdapter(), 0));
    }

    /** Logs Asha in and opens the notification screen once its list has come. */
    private static RecyclerView openNotifications() {
        login(ASHA, "asha1234");
        RecyclerView list = start(NotificationActivity.class).findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void notificationsBindEachTypeAndAVideoOpensItsUrl() {
        RecyclerView list = openNotifications();
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // The three items are, in order, a text item, an image item and a video item.
        assertEquals(3, adapter.getItemCount());
        NotificationAdapter.MyViewHolder[] rows = new NotificationAdapter.MyViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Each position is bound into a holder made here, so the test does not rely on the
            // RecyclerView laying out its children.
            rows[i] = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(rows[i], i);
        }
        assertEquals(View.VISIBLE, rows[0].txtMsg.getVisibility());
        assertEquals(View.GONE, rows[0].img.getVisibility());
        assertEquals(View.VISIBLE, rows[1].img.getVisibility());
        assertEquals(View.GONE, rows[1].txtMsg.getVisibility());
        assertEquals(View.VISIBLE, rows[2].imgVideo.getVisibility());
        assertEquals(View.GONE, rows[2].img.getVisibility());
        rows[2].imgVideo.performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", video.getDataString());
    }

    /** Delivers a GCM message as the system does and runs the service it starts. */
    private static void push(String status) {
        Context app = RuntimeEnvironment.getApplication();
        // These extras are what the service reads: a "status" that decides whether to post, a
        // title, and a message with a "text=" prefix.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("status", status).putExtra("title", "Bonus day").putExtra("message", "text=Double rewards");
        new GcmBroadcastReceiver().onReceive(app, message);
        // The receiver only starts the service, so the started intent is taken from the
        // application and run synchronously with handleIntent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    @Test
    public void aPushWithStatusOnePostsANotificationAndReloadsTheOpenList() {
        RecyclerView list = openNotifications();
        RecyclerView.Adapter<?> before = list.getAdapter();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A known sound, so that the ringtone plays and the vibration after it is reached.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(100, 0));

        push("2");
        // A status of "2" posts nothing and does not vibrate.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertFalse("no alert without a notification", shadowOf(vibrator).isVibrating());
        push("1");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(shadowOf(vibrator).isVibrating());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bonus day", posted.extras.getString(Notification.EXTRA_TITLE));
        // The posted text drops the "text=" prefix of the message extra.
        assertEquals("Double rewards", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An open notification list reloads after a status-"1" push, which shows up as a new
        // adapter instance.
        await(() -> list.getAdapter() != before);
        assertNotSame(before, list.getAdapter());
    }

    @Test
    public void shareCopiesTheCodeAndSharesTheStoreLinkWithIt() {
        login(ASHA, "asha1234");
        ShareActivity share = start(ShareActivity.class);
        assertEquals("SMART1", text(share, R.id.tvReferal));
        // Tapping the code copies it to the clipboard and shows a toast.
        share.findViewById(R.id.tvReferal).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SMART1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, so the shared text is read from its EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.dorlavan.smartmovesapp"));
        assertTrue(text.endsWith("Refer Code = SMART1"));
    }
}
