/*
 * Screen where the user enters a mobile number and an amount and sends them as a POST form to the
 * Constants.WalletCreate endpoint. A tap on tvEnter first runs checkField. Only when all checks
 * pass does callAPITransfer queue a Volley request, which carries the stored token as a Bearer
 * header and a fixed type of "2". The JSON reply's "message" is shown in a dialog, and its "flag"
 * decides whether the inputs are cleared. The progress dialog opened before queuing is hidden in
 * both the success and the error callback.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class BalanceTransferActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept in a field so the Volley callbacks can hide the dialog that callAPITransfer opened; it
     * stays null until the first submit.
     */
    Dialog progressDialog = null;
    Context ctx;
    EditText edMobile, edAmount;
    TextView tvEnter;
    /**
     * Assigned in callAPITransfer before the request is queued; getHeaders reads it later, so it
     * must not be null by then.
     */
    Preferences preferences;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer);
        ctx = this;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_banner);

        // The banner container is filled through Utils.adLoad before the action bar and fields are
        // set up.
        Utils.adLoad(11, ctx, linearLayout);

        changeActionBarFont();

        // init looks up views, so it has to run after setContentView.
        init();
    }

    private void init()
    {
        edMobile = (EditText) findViewById(R.id.edMobile);
        edAmount = (EditText) findViewById(R.id.edAmount);
        tvEnter = (TextView) findViewById(R.id.tvEnter);
        tvTitle  = (TextView) findViewById(R.id.tvTitle);

        edMobile.setTypeface(Utils.customFont(ctx));
        edAmount.setTypeface(Utils.customFont(ctx));
        tvTitle.setTypeface(Utils.customFont(ctx));
        tvEnter.setTypeface(Utils.customFont(ctx));

        // tvEnter is the only view registered here, so onClick only ever receives it.
        tvEnter.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The pop-up animation plays on every click, before the view is checked.
        Utils.animationPopUp(view);
        if(view == tvEnter)
        {
            checkField();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // The back transition is applied right after finish so it replaces the default exit
        // animation.
        Utils.backScreenAnimation(ctx);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.backScreenAnimation(ctx);
    }

    /**
     * Swaps the action bar title for a custom TextView in the asset font. DISPLAY_SHOW_CUSTOM is
     * passed as the only display option, which hides the default title, so home-as-up is switched
     * back on afterwards and given a white-tinted arrow.
     */
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);// Width , height
        tv.setLayoutParams(lp);
        tv.setText("Reedem");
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


    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. For
     * example, "12345" with an empty amount gets only the mobile-length error. The length check
     * needs at least 10 characters after trimming; there is no upper bound and no digit check.
     */
    private void checkField() {
        if (edMobile.getText().toString().trim().isEmpty()) {
            edMobile.setError("Requied Mobile Number");
        }
        else if (edMobile.getText().toString().trim().length() <10)
        {
            edMobile.setError("Invaild Mobile Number");
        }
        else if (edAmount.getText().toString().trim().isEmpty()) {
            edAmount.setError("Requied Amount");
        }
        else {
            callAPITransfer();
        }
    }

    /**
     * When Utils.isOnline reports no connection, the method only shows a toast and sends nothing.
     */
    private void callAPITransfer() {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            preferences = new Preferences(ctx);
            StringRequest request = new StringRequest(Request.Method.POST, Constants.WalletCreate, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Utils.hideProgressDialog(progressDialog);
                    // The dialog is already hidden above, so an empty body ends the call silently.
                    if (response != null && response != "") {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // A flag of "false" in any case only shows the server message. Any
                            // other flag value counts as success, and the inputs are then cleared
                            // for the next transfer.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);
                            } else {
                                Utils.dialog(ctx, message);
                                edMobile.setText("");
                                edAmount.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.ShowToast(ctx, "Something went wrong, please try again");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures dismiss the progress dialog and show a toast.
                    Utils.hideProgressDialog(progressDialog);
                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    // The token is read when Volley builds the headers, not when the request
                    // object is created.
                    header.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return header;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.type, "2");
                    // The field values are read when Volley builds the body after queuing, so they
                    // reflect the inputs at send time.
                    params.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    params.put(Constants.amount, edAmount.getText().toString().trim());
                    return params;
                }
            };
            // Queued under a tag string, which the singleton's queue can use to cancel the request
            // as a group.
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        }
        else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
