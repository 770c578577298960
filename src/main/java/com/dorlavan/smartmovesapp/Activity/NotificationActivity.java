/*
 * Lists notifications fetched from the server. onCreate sets a custom action bar with a back
 * arrow, loads a banner, sets Utils.isNotificationFragmentOpen to true and calls
 * callAPINotification. That method sends an authenticated GET to Constants.Notification through
 * the app-wide Volley queue. The response becomes ModelNotification objects shown by a
 * NotificationAdapter in the RecyclerView; a false flag opens a dialog, and parse or network
 * failures show a toast. The view, context and dialog are static so the static fetch can reach
 * them, which means it works only after onCreate has assigned them.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.Adapter.NotificationAdapter;
import com.dorlavan.smartmovesapp.Model.ModelNotification;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Static so the static callAPINotification can reach it; it holds the view of the most
     * recently created instance.
     */
    static RecyclerView recyclerView;
    static Context ctx;
    /**
     * Holds the dialog of the latest fetch; each call overwrites it, and each call's listeners
     * close their own captured copy.
     */
    static Dialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ctx = this;
        changeActionBarFont();
        LinearLayout linearBanner = (LinearLayout) findViewById(R.id.linear_banner);
        Utils.adLoad(12, ctx, linearBanner);//Banner Ad Show
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        // Set here and in onResume and cleared in onPause, so the flag is true only while this
        // screen is in the foreground.
        Utils.isNotificationFragmentOpen = true;
        callAPINotification();
    }

    /**
     * The up arrow finishes the screen and plays the same back transition as the back key.
     */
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
    /*
    Change Font
     */
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("Notification");
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");
        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        // SRC_ATOP tints the back icon's visible pixels white so it matches the title text.
        upArrow.setColorFilter(getResources().getColor(R.color.text_color_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.isNotificationFragmentOpen = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        Utils.isNotificationFragmentOpen = true;
    }

    /*Get ALl Notification List
  */
    public static void callAPINotification() {
        // When offline, only a toast is shown. Otherwise a progress dialog opens and the request
        // is queued, and the method returns before any response arrives.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            final Preferences preferences = new Preferences(ctx);
            // A new list is built on each call, so a second fetch does not add to the first one's
            // results.
            final ArrayList<ModelNotification> arrayList = new ArrayList<>();

            // The final copy lets the anonymous listeners capture it, so each callback closes the
            // dialog its own call opened, even if progressDialog is replaced meanwhile.
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.Notification, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Utils.hideProgressDialog(finalProgressDialog);
                    // A null or empty body only hides the dialog, with no message and no adapter
                    // set.
                    if (result != null &&
                            result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            // getString throws JSONException when flag or message is missing. That
                            // ends in the catch, which shows a toast.
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");
                            // Any letter case of "false", such as "FALSE", counts as failure: the
                            // server message is shown in a dialog and no list is built.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);

                            } else {
                                JSONArray jsonArray = jObj.getJSONArray("data");
                                // Every entry needs all eight string keys. Example: with three
                                // entries where the second lacks "day", getString throws at j = 1,
                                // the catch runs, and no adapter is set, so none of the entries
                                // are shown.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    ModelNotification notification = new ModelNotification();
                                    notification.id = jsonArray.getJSONObject(j).getString("id");
                                    notification.type = jsonArray.getJSONObject(j).getString("type");
                                    notification.title = jsonArray.getJSONObject(j).getString("title");
                                    notification.message = jsonArray.getJSONObject(j).getString("message");
                                    notification.status = jsonArray.getJSONObject(j).getString("status");
                                    notification.date = jsonArray.getJSONObject(j).getString("date");
                                    notification.day = jsonArray.getJSONObject(j).getString("day");
                                    notification.month = jsonArray.getJSONObject(j).getString("month");

                                    arrayList.add(notification);

                                }
                                /*Show Adapter*/
                                recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
                                recyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
                                // A new adapter replaces the old one, so the list shows exactly
                                // the entries of this response.
                                recyclerView.setAdapter(new NotificationAdapter(ctx, arrayList));

                            }
                        } catch (JSONException e) {
                            // Parse errors are logged and shown as a toast. The dialog is already
                            // hidden and the screen stays empty.
                            e.printStackTrace();
                            Utils.ShowToast(ctx, "Something went wrong, please try again");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog is hidden and a toast is shown.
                    Utils.hideProgressDialog(finalProgressDialog);
                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is read from Preferences when Volley builds the headers and is
                    // sent as a Bearer value; after logout it is the empty string.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // The request goes on the singleton queue under the same tag that ProfitActivity uses.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
