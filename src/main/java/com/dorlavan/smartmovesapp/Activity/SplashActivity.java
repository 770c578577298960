/*
 * Startup screen that clears stale daily data, registers for push messages, reads the device IDs
 * once permission is granted, and then sends the user to login or, after a balance fetch, to the
 * menu. onCreate runs these steps in order, and imeiNumberGetMethod either requests permissions or
 * ends in NextScreen. A granted permission request calls imeiNumberGetMethod again. NextScreen
 * waits 500 ms, then opens LoginActivity when no token is stored, or calls callGetBalanceAPI,
 * whose failures go back through NextScreen. The steps share one Preferences object, and the
 * device IDs are written to static fields in Utils.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Notification.GcmBroadcastReceiver;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.HomeWatcher;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {


    /**
     * The activity itself, used as the Context for intents, toasts, Preferences and DbHelper.
     */
    private Context ctx;
    /**
     * Created lazily on the background thread in registerGCMBackground and kept for later calls.
     */
    GoogleCloudMessaging gcm;
    private Preferences preferences;

    /**
     * Set by imeiNumberGetMethod and onRequestPermissionsResult; decides whether the device IDs
     * are read or permissions are requested.
     */
    private Boolean isPermission = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ctx = this;
        preferences = new Preferences(ctx);

        // Resets a static flag in Utils on every launch of this screen.
        Utils.isClick = false;

        homeButtonClick();

        // Registration is attempted only when Play services report success; otherwise
        // checkPlayServices may show its dialog and registration is skipped for this launch.
        if (checkPlayServices()) {
            registerGCMBackground();
        }

        try {
            // An explicit broadcast to GcmBroadcastReceiver; any exception is only logged so
            // startup goes on.
            Intent intent = new Intent(this, GcmBroadcastReceiver.class);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The daily wipe runs here, before the routing chain starts any other screen.
        getDate();

        // Starts the permission and routing chain; every path where permission is present ends in
        // NextScreen.
        imeiNumberGetMethod();
    }

    /**
     * Returns true only for SUCCESS. For an error the user can resolve it shows the resolution
     * dialog but still returns false.
     */
    private boolean checkPlayServices() {
        boolean check = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();

            }
        } else {
            check = true;
        }

        return check;
    }

    /**
     * Fetches balance settings with the stored token. If flag is "false", it goes to Login.
     * Otherwise it saves the values and the tab list and opens Menu. A JSON error goes back
     * through NextScreen, and a network or server error does too, after a toast.
     */
    private void callGetBalanceAPI() {
        if (Utils.isOnline(ctx)) {
            // Replaces the Preferences from onCreate with a new one that the listener and
            // getHeaders below use.
            preferences = new Preferences(ctx);

            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.GetBalance, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null && result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);

                            String flag = jObj.getString("flag");
                            jObj.getString("message");

                            // Any flag value other than "false", in any letter case, is treated as
                            // success.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {

                                Intent intent = new Intent(ctx, LoginActivity.class);
                                startActivity(intent);
                                Utils.nextScreenAnimation(ctx);
                                finish();

                            } else {

                                // Each getString below throws JSONException if its key is missing,
                                // which goes to the catch and retries through NextScreen.
                                JSONObject jsonObjectData = jObj.getJSONObject("data");

                                preferences.setPRE_Balance(jsonObjectData.getString("balance"));
                                preferences.setPRE_G_MaxClick(jsonObjectData.getString("g_max_click"));
                                preferences.setPRE_F_MaxClick(jsonObjectData.getString("f_max_click"));
                                preferences.setPRE_ImapressionSecound(jsonObjectData.getString("impression_sec"));
                                preferences.setPRE_ad_Type(jsonObjectData.getString("ad_type"));

                                // A fresh list, so tabs from an earlier response don't pile up;
                                // putInArray fills it in the order tab1 to tab10, then tabOther
                                // and tabOther1.
                                Utils.pre_arrayList = new ArrayList<>();

                                Utils.putInArray(jsonObjectData, "tab1");
                                Utils.putInArray(jsonObjectData, "tab2");
                                Utils.putInArray(jsonObjectData, "tab3");
                                Utils.putInArray(jsonObjectData, "tab4");
                                Utils.putInArray(jsonObjectData, "tab5");
                                Utils.putInArray(jsonObjectData, "tab6");
                                Utils.putInArray(jsonObjectData, "tab7");
                                Utils.putInArray(jsonObjectData, "tab8");
                                Utils.putInArray(jsonObjectData, "tab9");
                                Utils.putInArray(jsonObjectData, "tab10");
                                Utils.putInArray(jsonObjectData, "tabOther");
                                Utils.putInArray(jsonObjectData, "tabOther1");
                                Log.d("SIZE", "" + Utils.pre_arrayList.size());

                                preferences.setPRE_Array(Utils.pre_arrayList);

                                startActivity(new Intent(ctx, MenuActivity.class));
                                Utils.nextScreenAnimation(ctx);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            NextScreen();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "AppList Error: " + error.getMessage());
                    // NextScreen calls this method again after 500 ms, so while the server stays
                    // unreachable the fetch repeats every half second.
                    NextScreen();
                    Utils.ShowToast(ctx, "Could not reach the server, retrying");
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // getHeaders is called by Volley when the request is sent, so the token is
                    // read then.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }
            };

            // Uses the same queue tag as the request in TaskActivity.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");

        } else {
            // Going offline loops the same way: NextScreen comes back here after 500 ms and shows
            // the toast again.
            NextScreen();
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }


    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public void imeiNumberGetMethod() {

        // This first getDeviceId call also tests for permission. Without READ_PHONE_STATE it
        // throws, isPermission stays false, and the permissions are requested. A grant calls this
        // method again from onRequestPermissionsResult. Where getDeviceId throws even with the
        // permission granted (Android 10 and later), the granted permission is what counts.
        try {
            Utils.IMEI1 = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            isPermission = true;

        } catch (Exception e) {
            e.printStackTrace();
            isPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        if (isPermission) {
            try {
                TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

                try {
                    // Dual-SIM devices read slots 0 and 1. Otherwise only slot 0 is read, and
                    // IMEI2 keeps whatever value it already held.
                    if (manager.getPhoneCount() == 2) {
                        Utils.IMEI1 = manager.getDeviceId(0);
                        Utils.IMEI2 = manager.getDeviceId(1);

                    } else {
                        Utils.IMEI1 = manager.getDeviceId(0);
                    }

                    Log.e("Mobile imei", "Single 1 " + Utils.IMEI1);
                    Log.e("Mobile imei", "Single 2 " + Utils.IMEI2);

                    NextScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    NextScreen();
                }

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                NextScreen();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                NextScreen();
            }

        } else {
            // The result arrives in onRequestPermissionsResult, which calls this method again once
            // everything is granted.
            marshmallowPermission();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void registerGCMBackground() {

        // gcm.register blocks on the network, so it runs in an AsyncTask off the main thread; it
        // writes the ID through its own Preferences built on the application context.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    String gcm_id = gcm.register(Constants.Sender_ID);

                    Log.e("gcm_id", gcm_id);

                    Preferences preferences = new Preferences(getApplicationContext());
                    preferences.setPRE_GcmId(gcm_id);

                } catch (IOException ex) {

                    msg = "Error :" + ex.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
            }
        }.execute(null, null, null);

    }

    private void getDate() {
        String PRE_Date = preferences.getPRE_currDate();

        Date curDate = new Date();
        // Two-digit day and month with a four-digit year, so two values match only on the same
        // calendar day.
        SimpleDateFormat Format = new SimpleDateFormat("dd-MM-yyyy");
        String TODAY_Date = Format.format(curDate);

        // Any difference from today's string, including a value never set before, wipes the table
        // data through DbHelper and stores today's date, so the wipe runs at most once per day.
        if (!PRE_Date.equalsIgnoreCase(TODAY_Date)) {
            DbHelper db = new DbHelper(ctx);
            db.deleteTableData();

            preferences.setPRE_currDate(TODAY_Date);
        }

        Log.d("PRE_Date", PRE_Date);
        Log.d("TODAY_Date", TODAY_Date);
    }

    private void NextScreen() {

        // The Handler is created on the main thread, so the routing runs there after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored non-empty token leads to the balance fetch; an empty one goes straight
                // to login.
                if (!preferences.getPRE_Token().equals("") && !preferences.getPRE_Token().equalsIgnoreCase("")) {
                    callGetBalanceAPI();

                } else {

                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                    Utils.nextScreenAnimation(ctx);
                    finish();

                }
            }
        }, 500);
    }

    private void homeButtonClick() {
        //Home Button Click Handel
        HomeWatcher mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Pressing Home while this screen is watching ends the whole process.
                ExitActivity.exitApplication(getApplicationContext());
                System.exit(0);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // Listening starts only after the listener is set, so no press is missed without a
        // handler.
        mHomeWatcher.startWatch();
    }

    public void marshmallowPermission() {

        // Request code 100 is the only code onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Continues only when all three requested permissions are granted. A denial
                // re-requests the same set with the same code, so the prompt repeats until
                // everything is granted. A permission refused for good ("don't ask again") would
                // be refused again at once, so then the app says so and closes instead.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED) && (grantResults[2] == PackageManager.PERMISSION_GRANTED))) {
                    // Calling imeiNumberGetMethod again lets its first getDeviceId call succeed,
                    // or the permission check pass, so it reads the IDs and then moves on through
                    // NextScreen.
                    isPermission = true;
                    imeiNumberGetMethod();

                } else {
                    isPermission = false;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[i])) {
                            Utils.ShowToast(ctx, "Please allow the permissions in Settings");
                            finish();
                            return;
                        }
                    }
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 100);

                }
                break;
        }
    }

}
