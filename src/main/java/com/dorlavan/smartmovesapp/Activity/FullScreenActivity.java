/*
 * Full-screen ad page for one task tab, with a countdown that credits the task once per ID.
 * onCreate copies the context, the activity and the "ID" and "tab" extras into static fields. The
 * static Counter and closeActivity read those fields, so onCreate must run before either is
 * called. When the timer ends, the DbHelper status for the ID decides between closing the screen
 * and calling API.Credit, then marking the ID "1". Back and up both cancel the shared timer before
 * leaving.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Model.ModelAllData;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.API;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.ArrayList;

public class FullScreenActivity extends AppCompatActivity {

    /**
     * Static fields are shared by every instance, so each new instance overwrites the values of
     * the previous one.
     */
    private static Context ctx;
    private static TextView tvTimer;
    private static LinearLayout llTimer;
    /**
     * The single timer for the whole class; Counter cancels any running one before replacing it.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Set to true once init has run in onCreate; nothing in this class resets it.
     */
    public static boolean isBannerLoaded = false;
    static Activity activity;
    static String id, tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ctx = this;
        activity = this;

        // tab must hold an integer string, because showFullScreen and onResume pass it to
        // Integer.parseInt.
        id = getIntent().getStringExtra("ID");
        tab = getIntent().getStringExtra("tab");

        // showFullScreen uses only ctx and tab, which are assigned above, so it can run before
        // init.
        showFullScreen();
        init();
        isBannerLoaded = true;
        changeActionBarFont();

        Preferences preferences = new Preferences(ctx);
        // The impression seconds are stored as a string and converted to milliseconds, then
        // divided back for display, e.g. "30" → 30000 → "30". A non-numeric value makes
        // Long.valueOf throw.
        Long second = Long.valueOf(preferences.getPRE_ImapressionSecound()) * 1000;
        tvTimer.setText(""+second/1000);
    }


    @Override
    public boolean onSupportNavigateUp() {

        // Cancelling here keeps onFinish from crediting or finishing after the user has already
        // left.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);// Width , height
        tv.setLayoutParams(lp);
        tv.setText("Task "+tab);
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");
        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.text_color_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The running countdown is stopped on back as well, matching the up-navigation path.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        finish();
        Utils.backScreenAnimation(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Preferences preferences = new Preferences(ctx);
        ArrayList<ModelAllData> arr = preferences.getPRE_Array();
        // Ads load only when a non-empty stored array exists. An ad type of "0" loads the Google
        // banner for this tab, an empty type clears the banner, and any other type leaves the
        // banner untouched.
        if (arr != null && arr.size() != 0) {
            String adType = preferences.getPRE_ad_Type();
            final LinearLayout linearBanner = (LinearLayout) findViewById(R.id.linear_banner);

            if (!adType.equalsIgnoreCase("")) {
                if (adType.equalsIgnoreCase("0")) {
                    Utils.bannerAdLoadGoogle(FullScreenActivity.this,linearBanner, Integer.parseInt(tab));
                }
            } else {
                linearBanner.removeAllViews();
            }

        }
    }

    private void init() {
        TextView tvWait = (TextView) findViewById(R.id.tvWait);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        llTimer = (LinearLayout) findViewById(R.id.llTimer);

        tvWait.setTypeface(Utils.customFont(ctx));
    }

    /**
     * Ticks every 1000 ms and shows whole seconds left by integer division, e.g. 29500 → "29". On
     * finish the timer row is hidden. An empty id, or a stored status of "1", closes the screen.
     * Otherwise the task is credited with "2" and the tab, and the ID is marked "1" so that a
     * later finish for it closes instead; in this branch the screen stays open. Any exception
     * while creating or starting the timer is caught and ignored.
     */
    public static void Counter(final long mTime) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(mTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvTimer.setText("" + (millisUntilFinished / 1000));
                }

                public void onFinish() {
                    llTimer.setVisibility(View.GONE);
                    DbHelper db = new DbHelper(ctx);
                    if (!id.equals("")) {
                        if (db.getStatus(id).equals("1")) {
                            closeActivity();
                        } else {
                            API.Credit(ctx, "2", "", tab);
                            db.updateStatus(id, "1");
                        }
                    } else {
                        closeActivity();
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the static activity, so it finishes whichever instance was created most recently.
     */
    public static void closeActivity(){
        activity.finish();
        Utils.backScreenAnimation(activity);
    }

    /**
     * With a non-empty stored array, an ad type of "0" loads Utils.FullScreenAdLoad and any other
     * non-empty type loads Utils.loadInterstitialFB. An empty type, or no array, loads nothing.
     */
    private static void showFullScreen(){
        Preferences preferences = new Preferences(ctx);
        ArrayList<ModelAllData> arr = preferences.getPRE_Array();
        if (arr != null && arr.size() != 0) {
            String adType = preferences.getPRE_ad_Type();
            if (!adType.equalsIgnoreCase("")) {
                if (adType.equalsIgnoreCase("0")) {
                    Utils.FullScreenAdLoad(Integer.parseInt(tab), ctx);
                } else {
                    Utils.loadInterstitialFB(ctx, Integer.parseInt(tab));
                }
            }
        }
    }
}
