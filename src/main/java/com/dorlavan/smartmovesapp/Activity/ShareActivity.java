/*
 * Shows the user's saved referral code and lets them copy it or share an invite. Tapping the code
 * copies it to the clipboard and shows a toast. Tapping share builds a message from
 * share_content1, a Play Store link made from the package name, and the code, then opens the
 * system chooser. Three more helpers send the same kind of text straight to a fixed app package.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;
import com.valdesekamdem.library.mdtoast.MDToast;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvShare;
    private TextView tvRefer, tvContent, tvContentTitle;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ctx = this;

        // Swaps the action bar title for a custom "Share" view before the content views are set
        // up.
        changeActionBarFont();
        init();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_banner);
        Utils.adLoad(11, ctx, linearLayout);

        Preferences preferences = new Preferences(ctx);
        // init must run before this line because it assigns tvRefer; the code comes from
        // Preferences as saved earlier.
        tvRefer.setText(preferences.getPRE_Referral());

        // Listeners are attached last, once the code text is in place.
        init_action();
    }

    private void init() {
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvRefer = (TextView) findViewById(R.id.tvReferal);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvRefer.setTypeface(Utils.customFont(ctx));
        tvContent.setTypeface(Utils.customFont(ctx));
        tvContentTitle.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        tvRefer.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Utils.animationPopUp(v);
        // Built on every click, copy included, from the code shown on screen, so the text ends
        // with "Refer Code = " followed by the displayed code.
        String shareContent = getString(R.string.share_content1)
                + "\nhttps://play.google.com/store/apps/details?id=" + ctx.getPackageName()
                + "\n\n Refer Code = " + tvRefer.getText();
        // Only the two views registered in init_action reach this switch.
        switch (v.getId()) {
            case R.id.tvReferal:
                // Copies the referral code to the clipboard
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
                // The copied text is the displayed referral code alone, without the invite
                // message.
                ClipData clip = ClipData.newPlainText("label", tvRefer.getText());
                clipboard.setPrimaryClip(clip);

                // MDToast confirms the copy for a long duration.
                MDToast.makeText(ctx, "Text Copied", MDToast.LENGTH_LONG, 1).show();

                break;
            case R.id.tvShare:
                // Opens the general chooser rather than a specific app.
                Share(shareContent);
                break;
        }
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

    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("Share");
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");
        tv.setTypeface(typeface);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.text_color_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * setPackage limits the intent to one app; if it is not installed, ActivityNotFoundException
     * is caught and a toast is shown instead.
     */
    private void Whatsapp_Share(String shareContent) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            ctx.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the text straight to a single app package by calling startActivity directly.
     */
    private void Facebook_Share(String shareContent) {
        Intent FacebookIntent = new Intent(Intent.ACTION_SEND);
        FacebookIntent.setPackage("com.facebook.katana");
        FacebookIntent.setType("text/plain");
        FacebookIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        startActivity(FacebookIntent);
    }

    /**
     * Wraps the plain-text intent in a chooser titled "Share App", with the app name as subject.
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the target activity to be cleared when the task is
     * reset.
     */
    private void Share(String shareContent) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareContent);
        startActivity(Intent.createChooser(share, "Share App"));

    }

    /**
     * Builds a mail-style intent with the app name as subject and the invite as body, limited to
     * one mail app package. The recipient list is passed as a single-element array.
     */
    private void Mail_Share(String shareContent) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String aEmailList[] = {""};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        emailIntent.setPackage("com.google.android.gm");
        startActivity(emailIntent);

    }
}
