/*
 * Static helpers and static shared state for the screens. The class is never instantiated.
 * putInArray fills pre_arrayList from a server reply. The ad loaders instead read the list stored
 * in Preferences, so a list only reaches them after it has been saved there. A banner click sets
 * isClick and sends a click credit through API.Credit. An interstitial shows itself as soon as it
 * loads, and when it opens it starts FullScreenActivity.Counter with the stored impression length
 * in milliseconds.
 */
package com.dorlavan.smartmovesapp.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlavan.smartmovesapp.Activity.FullScreenActivity;
import com.dorlavan.smartmovesapp.Model.ModelAllData;
import com.dorlavan.smartmovesapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shared state and helpers of the screens: device details, dialogs, fonts, transitions, and the
 * ads. Ad n uses entry n-1 of the stored tab list (tab1..tab10, tabOther, tabOther1).
 */
public class Utils {

    /** Set by an ad click; InstallAppReceiver credits one install after it. */
    public static boolean isClick = false;
    public static String type = "";
    public static String IMEI1 = "";
    public static String IMEI2 = "";
    /**
     * Each putInArray call appends one entry in call order, so the n-th tab passed in becomes
     * index n-1.
     */
    public static ArrayList<ModelAllData> pre_arrayList = new ArrayList<>();
    public static boolean isNotificationFragmentOpen = false;
    public static boolean notificationChecker = false;

    /** Menu tiles in the order MenuActivity.gvClick maps them. */
    public static int[] menuImageList = {R.drawable.menu_home, R.drawable.menu_profit,
            R.drawable.menu_transfer, R.drawable.menu_history, R.drawable.menu_refer,
            R.drawable.menu_notification, R.drawable.menu_share, R.drawable.menu_rate};

    /**
     * This cache is filled by the first customFont call and then shared by every screen.
     */
    private static Typeface font;

    /** Adds the banner and full-screen ad ids of one tab entry of a login or balance reply. */
    public static void putInArray(JSONObject data, String tab) throws JSONException {
        // A missing tab object or a missing "banner_id" or "full_id" key throws JSONException to
        // the caller, and nothing is appended.
        JSONObject entry = data.getJSONObject(tab);
        ModelAllData model = new ModelAllData();
        model.bannerId = entry.getString("banner_id");
        model.fullId = entry.getString("full_id");
        pre_arrayList.add(model);
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public static Dialog showProgressDialog(Context ctx) {
        Dialog dialog = new Dialog(ctx, R.style.Theme_Close_CustomDialog);
        dialog.setContentView(new ProgressBar(ctx));
        // The back key cannot dismiss this dialog, so every code path must end in
        // hideProgressDialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Dialog dialog) {
        // Passing null, or a dialog already dismissed, does nothing, so a double hide is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows a server message with an OK button. */
    public static void dialog(Context ctx, String message) {
        // The null listener means OK only dismisses the dialog.
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static Typeface customFont(Context ctx) {
        if (font == null) {
            // The font is loaded from assets only once. Later calls return the same Typeface
            // whatever context they pass.
            font = Typeface.createFromAsset(ctx.getAssets(), "font/CARTERONE.TTF");
        }
        return font;
    }

    /** A short pop of the tapped view. */
    public static void animationPopUp(View view) {
        // The view scales from 90% to full size about its own centre, in the range 0.9 to 1.0 on
        // both axes.
        ScaleAnimation pop = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        view.startAnimation(pop);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Call this right
     * after startActivity or finish.
     */
    public static void nextScreenAnimation(Context ctx) {
        ((Activity) ctx).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void backScreenAnimation(Context ctx) {
        ((Activity) ctx).overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** The credit's timestamp. */
    public static String getKey(Context ctx) {
        // The key is milliseconds since the epoch in decimal. Two calls within the same
        // millisecond return the same key.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getMacAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A missing Wi-Fi service, connection info or address all give "" and never null.
        return mac == null ? "" : mac;
    }

    public static String getDeviceName() {
        // The check is case-sensitive. MANUFACTURER "abc" with MODEL "abc 1" gives "abc 1", and
        // with MODEL "Z1" gives "abc Z1".
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The advertising id, or "" when Play services cannot give it. Not on the main thread. */
    public static String getGoogleAdvertiseId(Context ctx) {
        try {
            // The call blocks while Play services answers. The catch turns any failure into "",
            // including a call made on the main thread.
            String id = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setImageGlide(Context ctx, String url, final ProgressBar progressBar, ImageView imageView) {
        progressBar.setVisibility(View.VISIBLE);
        // Both callbacks hide the bar and return false. Glide then still does its default
        // handling, either showing the image or the error placeholder.
        Glide.with(ctx).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }

    private static ModelAllData adEntry(Context ctx, int n) {
        // Reads the list saved in Preferences on each call. For example, n=3 with 12 stored
        // entries returns index 2, the tab3 ids, and n=13 returns null.
        ArrayList<ModelAllData> arr = new Preferences(ctx).getPRE_Array();
        return arr == null || arr.size() < n ? null : arr.get(n - 1);
    }

    /** Banner of entry n-1: ad type "0" loads the Google banner, an empty type clears it. */
    public static void adLoad(int n, Context ctx, LinearLayout linearBanner) {
        String adType = new Preferences(ctx).getPRE_ad_Type();
        // Any type other than "0" or "" leaves the banner container as it is.
        if (adType.equals("0")) {
            bannerAdLoadGoogle(ctx, linearBanner, n);
        } else if (adType.equals("")) {
            linearBanner.removeAllViews();
        }
    }

    /** A click on the banner credits a click (type "1") for tab n and allows one install credit. */
    public static void bannerAdLoadGoogle(final Context ctx, LinearLayout linearBanner, final int n) {
        ModelAllData entry = adEntry(ctx, n);
        // With no entry for this tab, the container keeps whatever views it already had.
        if (entry == null) {
            return;
        }
        AdView adView = new AdView(ctx);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(entry.bannerId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                isClick = true;
                API.Credit(ctx, "1", "", String.valueOf(n));
            }
        });
        // The old views are cleared first, so repeated loads replace the banner instead of
        // stacking banners.
        linearBanner.removeAllViews();
        linearBanner.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static long impressionMillis(Context ctx) {
        // The stored value is seconds as text, so "5" gives 5000 ms. Text that is not a number
        // throws NumberFormatException.
        return Long.valueOf(new Preferences(ctx).getPRE_ImapressionSecound()) * 1000;
    }

    /** Google interstitial of the tab; once it shows, the impression countdown starts. */
    public static void FullScreenAdLoad(int tab, final Context ctx) {
        ModelAllData entry = adEntry(ctx, tab);
        if (entry == null) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(entry.fullId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it is ready, so the caller does not need to keep a
                // reference to it.
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                FullScreenActivity.Counter(impressionMillis(ctx));
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Facebook interstitial of the tab; once it shows, the impression countdown starts. */
    public static void loadInterstitialFB(final Context ctx, int tab) {
        ModelAllData entry = adEntry(ctx, tab);
        if (entry == null) {
            return;
        }
        // The same full_id from the tab entry is used here as the placement id.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(ctx, entry.fullId);
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                FullScreenActivity.Counter(impressionMillis(ctx));
            }
        });
        interstitialAd.loadAd();
    }
}
