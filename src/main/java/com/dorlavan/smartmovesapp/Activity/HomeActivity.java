/*
 * Home screen with four task images; a tap opens TaskActivity with a "TAB" extra from "1" to "4"
 * matching the image. It also fills a banner container and shows a custom action bar title with a
 * white back arrow.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Utils;

/**
 * Handles its own clicks, so onClick tells the four images apart by reference.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Context ctx;
    ImageView imgTask1, imgTask2, imgTask3, imgTask4;
    LinearLayout linearBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ctx = this;
        init();
        // linearBanner is assigned in init, so the ad is loaded after init has run.
        Utils.adLoad(11,ctx,linearBanner);
        changeActionBarFont();
    }

    private void init()
    {
        linearBanner = (LinearLayout)findViewById(R.id.linear_banner);
        imgTask1 = (ImageView) findViewById(R.id.imgTask1);
        imgTask2 = (ImageView) findViewById(R.id.imgTask2);
        imgTask3 = (ImageView) findViewById(R.id.imgTask3);
        imgTask4 = (ImageView) findViewById(R.id.imgTask4);

        imgTask1.setOnClickListener(this);
        imgTask2.setOnClickListener(this);
        imgTask3.setOnClickListener(this);
        imgTask4.setOnClickListener(this);
    }

    /**
     * The intent is built before the branch. Only the four images are registered, so each click
     * carries exactly one TAB value.
     */
    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        Intent intent = new Intent(ctx,TaskActivity.class);
        if(view == imgTask1)
        {
            intent.putExtra("TAB","1");
        }else if(view == imgTask2)
        {
            intent.putExtra("TAB","2");
        }else if(view == imgTask3)
        {
            intent.putExtra("TAB","3");
        }else if(view == imgTask4)
        {
            intent.putExtra("TAB","4");
        }
        startActivity(intent);
        Utils.nextScreenAnimation(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back and up both end this screen and play the back transition.
        super.onBackPressed();
        finish();
        Utils.backScreenAnimation(ctx);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    /**
     * Same custom-title setup as the other screens, with "Home" as the text.
     */
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);// Width , height
        tv.setLayoutParams(lp);
        tv.setText("Home");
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
}
