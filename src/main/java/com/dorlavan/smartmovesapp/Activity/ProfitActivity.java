/*
 * Shows balance, earning and transfer totals. onCreate loads a banner, builds the action bar title
 * with a back arrow, binds and styles three labels in init, then calls getProfitDetail. That
 * method sends an authenticated GET to Constants.EarningReport. On success, the balance, income
 * and expense values from the response's data object are written to the labels after the rs string
 * resource; a "false" flag shows the server message in a dialog. init must run before the fetch so
 * the labels exist when the response arrives.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Bound in init and written only by the response listener, so they must be assigned before
     * getProfitDetail queues its request.
     */
    private TextView tvBalance, tvEarning, tvTransfer;
    /**
     * Static, so it is shared by all instances and overwritten by each fetch; the listeners close
     * a captured final copy instead.
     */
    static Dialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        ctx = this;
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_banner);
        Utils.adLoad(12,ctx,linearLayout);//Banner Ad Show
        changeActionBarFont();
        init();
        // The ctx argument shadows the field inside getProfitDetail; both refer to this activity
        // here.
        getProfitDetail(ctx);
    }

    private void init(){
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvEarning = (TextView)findViewById(R.id.tvEarning);
        tvTransfer = (TextView)findViewById(R.id.tvTransfer);
        tvBalance.setTypeface(Utils.customFont(ctx));
        tvEarning.setTypeface(Utils.customFont(ctx));
        tvTransfer.setTypeface(Utils.customFont(ctx));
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
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("Profit");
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

    /*Get Profit Detail
    */
    public void getProfitDetail(final Context ctx) {
        // When offline, only a toast is shown, with no dialog, and the labels keep their layout
        // text.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            final Preferences preferences = new Preferences(ctx);

            // Captured by the listeners so each response closes the dialog that was opened for it.
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.EarningReport, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // The dialog is closed before parsing, so it also goes away when the body is
                    // empty or malformed.
                    Utils.hideProgressDialog(finalProgressDialog);
                    if (result != null &&
                            result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");
                            // Any letter case of "false" counts as failure and shows the server
                            // message in a dialog instead of filling the labels.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);

                            } else {
                                if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                } else {
                                    JSONObject jsonObjectData = jObj.getJSONObject("data");
                                    String balance = jsonObjectData.getString("balance");
                                    // The expense field goes to the transfer label and the income
                                    // field to the earning label.
                                    String transfer = jsonObjectData.getString("expense");
                                    String earning = jsonObjectData.getString("income");

                                    // Each value is shown as the rs resource, a space and the raw
                                    // server string; for example, a balance of "250" becomes the
                                    // rs text followed by " 250".
                                    tvBalance.setText(getString(R.string.rs) + " " + balance);
                                    tvEarning.setText(getString(R.string.rs) + " " + earning);
                                    tvTransfer.setText(getString(R.string.rs) + " " + transfer);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the labels keep their previous text
                            // and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only the dialog is closed; no toast is shown,
                    // unlike on the notification screen.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The saved token is sent as a Bearer Authorization header; the empty params
                    // map adds nothing to a GET.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
