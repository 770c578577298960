/*
 * Shows redeem history as two tabs, pending and transfer, sharing one ListView. onCreate loads a
 * banner, binds the views, sets the title, loads the pending tab, and only then attaches the tab
 * click listeners. Each tab click swaps the llTop background to mark the selected side and passes
 * the list and a type string to API.callAPITransfer, which fills the list.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.API;
import com.dorlavan.smartmovesapp.Util.Utils;

public class ReedemHistoryActivity extends AppCompatActivity implements View.OnClickListener{
    private Context ctx;
    TextView tvPending, tvSuccess;
    LinearLayout llTop;
    /**
     * PENDING and TRANSFER are the type values passed to API.callAPITransfer to choose which
     * history it loads.
     */
    public static String PENDING = "pending";
    public static String TRANSFER = "transfer";
    ListView lvData ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reedem_history);
        ctx = this;
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_banner);
        Utils.adLoad(12,ctx,linearLayout);//Banner Ad Show
        // init must run before callPending, which uses llTop and lvData.
        init();
        changeActionBarFont();
        callPending();
        // Listeners are attached after the first pending load has been started.
        init_action();
    }

    private void init() {
        tvPending = (TextView) findViewById(R.id.tvPending);
        tvSuccess = (TextView) findViewById(R.id.tvSuccess);
        llTop = (LinearLayout)findViewById(R.id.llTop);
        lvData = (ListView)findViewById(R.id.lvData);
        tvPending.setTypeface(Utils.customFont(ctx));
        tvSuccess.setTypeface(Utils.customFont(ctx));
    }

    private void init_action(){
        tvPending.setOnClickListener(this);
        tvSuccess.setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.backScreenAnimation(ctx);
    }
    /*Change Font*/
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("Reedem History");
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");
        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.text_color_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onClick(View v) {
        Utils.animationPopUp(v);
        // Compares by reference against the two views that have this listener; any other view gets
        // only the pop-up animation.
        if(v == tvPending){
            callPending();
        } else if(v == tvSuccess) {
            // The rightselect background marks the transfer tab as selected; callPending sets
            // leftselect for the pending side.
            llTop.setBackground(getResources().getDrawable(R.drawable.rightselect));
            API.callAPITransfer(ctx,lvData,TRANSFER);
        }
    }

    /**
     * Used both at startup and on the pending tab click, so the initial screen matches the state
     * after tapping pending.
     */
    private void callPending(){
        llTop.setBackground(getResources().getDrawable(R.drawable.leftselect));
        API.callAPITransfer(ctx,lvData,PENDING);
    }
}
