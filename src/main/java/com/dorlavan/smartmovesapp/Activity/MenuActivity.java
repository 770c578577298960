/*
 * Shows the main menu screen. It fills two labels with the mobile number and referral value read
 * from Preferences, puts a custom title in the action bar, and lays out a grid of image tiles from
 * Utils.menuImageList. A tapped tile plays a pop-up animation, and its grid position decides which
 * screen opens; position 7 opens a store listing instead of a screen. The options menu holds one
 * Logout entry, which blanks the saved token, opens the login screen and closes this one.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Adapter.MenuListAdapter;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

public class MenuActivity extends AppCompatActivity {
    /**
     * Assigned to this activity in onCreate and used as the Context for preferences, fonts,
     * intents and the grid adapter.
     */
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // ctx must be set before init and the adapter run, because both read it.
        ctx = this;
        init();
        changeActionBarFont();
        GridView gvMenu = (GridView) findViewById(R.id.gvMenu);
        // A tile's grid position is its index in Utils.menuImageList, and gvClick maps indexes 0
        // to 7 to actions, so reordering that list changes which tile opens which screen.
        gvMenu.setAdapter(new MenuListAdapter(ctx, Utils.menuImageList));
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Utils.animationPopUp(v);
                gvClick(position);
            }
        });
    }

    private void init() {
        TextView tvMobile = (TextView) findViewById(R.id.tvMobile);
        TextView tvRefer = (TextView) findViewById(R.id.tvRefer);
        Preferences preferences = new Preferences(ctx);
        String mobile = preferences.getPRE_Mobile();
        String refer = preferences.getPRE_Referral();
        tvMobile.setText(mobile);
        tvRefer.setText(refer);
        tvMobile.setTypeface(Utils.customFont(ctx));
        tvRefer.setTypeface(Utils.customFont(ctx));
    }

    /**
     * DISPLAY_SHOW_CUSTOM replaces all display options, so the default title is hidden and only
     * this TextView in the asset font shows.
     */
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(getString(R.string.app_name));
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");
        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
    }

    /**
     * Positions 0 to 6 each start one activity and 7 opens the rating flow; any other position
     * starts nothing, yet the transition animation below still runs on every tap.
     */
    private void gvClick(int pos) {
        if (pos == 0) {
            startActivity(new Intent(ctx, HomeActivity.class));
        } else if (pos == 1) {
            startActivity(new Intent(ctx, ProfitActivity.class));
        } else if (pos == 2) {
            startActivity(new Intent(ctx, BalanceTransferActivity.class));
        } else if (pos == 3) {
            startActivity(new Intent(ctx, ReedemHistoryActivity.class));
        } else if (pos == 4) {
            startActivity(new Intent(ctx, ReferDownJoiningActivity.class));
        } else if (pos == 5) {
            startActivity(new Intent(ctx, NotificationActivity.class));
        } else if (pos == 6) {
            startActivity(new Intent(ctx, ShareActivity.class));
        } else if (pos == 7) {
            rateUs();
        }
        Utils.nextScreenAnimation(ctx);
    }

    /**
     * Tries a market: URI first; if no installed app can handle it, the ActivityNotFoundException
     * branch opens a web URL with the same package id instead.
     */
    private void rateUs(){
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single item is added without an id, so onOptionsItemSelected treats any selection as
        // logout.
        menu.add("Logout");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logout();
        return true;
    }

    /**
     * Sets the stored token to an empty string before opening the login screen; finish() then
     * removes the menu from the back stack.
     */
    private void logout(){
        Preferences preferences = new Preferences(ctx);
        preferences.setPRE_Token("");
        startActivity(new Intent(ctx,LoginActivity.class));
        finish();
    }
}
