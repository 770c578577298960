package com.dorlavan.smartmovesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorlavan.smartmovesapp.Activity.FullScreenActivity;
import com.dorlavan.smartmovesapp.Activity.HomeActivity;
import com.dorlavan.smartmovesapp.Activity.TaskActivity;
import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Model.ModelResponseTable;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home, task list, impression, click and install credits; Meena's account, ad type "0". */
public class TaskTest extends AppTest {

    @Before
    public void logIn() {
        login("9876500003", "meena1234");
        Utils.isClick = false;
    }

    private static TaskActivity openTab(String tab) {
        TaskActivity screen = start(TaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("TAB", tab));
        GridView grid = screen.findViewById(R.id.gvTask);
        await(() -> grid.getAdapter() != null);
        return screen;
    }

    private static ModelResponseTable report(String tab) {
        return new DbHelper(RuntimeEnvironment.getApplication()).getResponseData(tab).get(0);
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps the Google banner that the screen's linear_banner holds. */
    private static void clickBanner(TaskActivity screen) {
        ViewGroup banner = screen.findViewById(R.id.linear_banner);
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
    }

    @Test
    public void homeOpensEachTaskWithItsTab() {
        HomeActivity home = start(HomeActivity.class);
        int[] images = {R.id.imgTask1, R.id.imgTask2, R.id.imgTask3, R.id.imgTask4};
        for (int i = 0; i < images.length; i++) {
            home.findViewById(images[i]).performClick();
            assertEquals(String.valueOf(i + 1), awaitStarted(TaskActivity.class).getStringExtra("TAB"));
        }
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.linear_banner)).getChildCount());
    }

    @Test
    public void theFirstOpenSeedsTheTabAndLaterOpensReadTheLocalRows() {
        TaskActivity screen = openTab("3");
        GridView grid = screen.findViewById(R.id.gvTask);
        assertEquals(6, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(R.drawable.lock, background(tile.findViewById(R.id.rlMain)));
        assertEquals("0/6", text(screen, R.id.tvImp));
        assertEquals("0/4", text(screen, R.id.tvClick));
        assertEquals(R.drawable.click, background(screen.findViewById(R.id.llClick)));

        TaskActivity again = start(TaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("TAB", "3"));
        assertEquals(6, ((GridView) again.findViewById(R.id.gvTask)).getAdapter().getCount());
        assertEquals("0/6", text(again, R.id.tvImp));
        assertEquals(1, new DbHelper(RuntimeEnvironment.getApplication()).getResponseData("3").size());

        again.findViewById(R.id.imgTask).performClick();
        assertEquals("Plaese first complet all Task", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.task3dis, shadowOf(((android.widget.ImageView) again.findViewById(R.id.imgTask))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneHelperKeepsWorkingAfterEachUpdate() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        long row = db.insertInResponse("10", "5", "5", "click", "2", "3", "0", "0", "9");
        db.insertInTask("9", "0", "1");
        db.updateStatus(db.getID("9", "1"), "1");
        db.insertInTask("9", "0", "2");
        assertEquals(2, db.getTaskData("9").size());
        db.updateImpResponse(String.valueOf(row));
        db.insertInResponse("10", "5", "5", "click", "2", "3", "0", "0", "9");
        db.updateCountResponse(String.valueOf(row));
        db.deleteTableData();
        assertTrue(db.getTaskData("9").isEmpty());
    }

    @Test
    public void aWatchedInterstitialCreditsOneImpressionAndBackCreditsNone() {
        TaskActivity screen = openTab("1");
        GridView grid = screen.findViewById(R.id.gvTask);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent tile = awaitStarted(FullScreenActivity.class);
        assertEquals("1", tile.getStringExtra("tab"));
        assertEquals("1", new Preferences(RuntimeEnvironment.getApplication()).getPRE_TabForDownloadAPI());
        String id = tile.getStringExtra("ID");
        int before = Integer.parseInt(report("1").imp);

        FullScreenActivity ad = start(FullScreenActivity.class, tile);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(ad::isFinishing);
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        assertEquals("1", db.getStatus(id));
        assertEquals(before + 1, Integer.parseInt(report("1").imp));
        screen = openTab("1");
        grid = screen.findViewById(R.id.gvTask);
        assertEquals(R.drawable.unlock, background(grid.getAdapter().getView(0, null, grid).findViewById(R.id.rlMain)));

        Intent next = new Intent(tile).putExtra("ID", db.getID("1", "2"));
        FullScreenActivity left = start(FullScreenActivity.class, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("0", db.getStatus(db.getID("1", "2")));
        assertEquals(before + 1, Integer.parseInt(report("1").imp));
    }

    @Test
    public void aFacebookInterstitialStartsTheCountdownToo() {
        openTab("3");
        new Preferences(RuntimeEnvironment.getApplication()).setPRE_ad_Type("1");
        FullScreenActivity.countDownTimer = null;
        FullScreenActivity ad = start(FullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                        .putExtra("ID", new DbHelper(RuntimeEnvironment.getApplication()).getID("3", "1"))
                        .putExtra("tab", "3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(FullScreenActivity.countDownTimer);
        assertTrue(Integer.parseInt(text(ad, R.id.tvTimer)) < 10);
        ad.onBackPressed();
    }

    @Test
    public void aBannerClickCreditsAClickOnAClickTaskOnly() {
        TaskActivity click = openTab("1");
        clickBanner(click);
        assertTrue(Utils.isClick);
        await(() -> text(click, R.id.tvClick).equals("1/3"));
        assertEquals("1", report("1").Count);

        TaskActivity download = openTab("2");
        assertEquals(R.drawable.download, background(download.findViewById(R.id.llClick)));
        Utils.type = "pending";
        clickBanner(download);
        await(() -> Utils.type.isEmpty());
        assertEquals("0/2", text(download, R.id.tvClick));
        assertEquals("0", report("2").Count);
    }

    @Test
    public void anInstallAfterAnAdClickCreditsOneInstall() {
        TaskActivity screen = openTab("4");
        GridView grid = screen.findViewById(R.id.gvTask);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));

        RuntimeEnvironment.getApplication().sendBroadcast(installed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/1", text(screen, R.id.tvClick));

        clickBanner(screen);
        RuntimeEnvironment.getApplication().sendBroadcast(installed);
        await(() -> text(screen, R.id.tvClick).equals("1/1"));
        assertFalse(Utils.isClick);
        assertEquals("1", report("4").Count);
    }
}
