/*
 * Verifies the one-time code for a new registration by posting the code with the mobile number and
 * password from the starting intent. A tap on the verify view checks that the code field is not
 * blank, then sends one POST through the shared Volley queue while a progress dialog that cannot
 * be cancelled blocks the screen. The reply is JSON: a "flag" of "false" shows the server's
 * message, and any other flag closes this screen and opens the log-in screen. Both the reply
 * listener and the error listener hide the dialog.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the OTP sent for a new registration, with the mobile number and password that
 * RegistrationActivity passes as "mobile" and "pass". A verified account goes to LoginActivity.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    private Context ctx;
    private EditText edOtp;
    private TextView tvVerify;
    private Dialog progressDialog = null;
    private String mobile, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ctx = this;

        // Either extra is null when the starting intent lacks it.
        mobile = getIntent().getStringExtra("mobile");
        pass = getIntent().getStringExtra("pass");

        edOtp = (EditText) findViewById(R.id.edOtp);
        tvVerify = (TextView) findViewById(R.id.tvVerify);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        edOtp.setTypeface(Utils.customFont(ctx));
        tvVerify.setTypeface(Utils.customFont(ctx));
        tvTitle.setTypeface(Utils.customFont(ctx));
        tvVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The pop plays on every tap, even when the field is blank and no request is sent.
        Utils.animationPopUp(view);
        if (edOtp.getText().toString().trim().isEmpty()) {
            edOtp.setError("Requied OTP");
        } else {
            callOTPAPI();
        }
    }

    private void callOTPAPI() {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            // Nothing is queued offline, so no dialog appears and only a toast is shown.
            StringRequest request = new StringRequest(Request.Method.POST, Constants.OTP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Utils.hideProgressDialog(progressDialog);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // The "message" key is read before the flag is checked, so a reply without
                        // it is a JSONException and shows the toast, even when the flag is true.
                        String flag = jObj.getString("flag");
                        String message = jObj.getString("message");
                        // The match ignores case, so "False" also counts as refused. "true", "1"
                        // or any other text counts as verified.
                        if (flag.equalsIgnoreCase("false")) {
                            Utils.dialog(ctx, message);
                        } else {
                            finish();
                            startActivity(new Intent(ctx, LoginActivity.class));
                            // The transition must follow startActivity directly, because
                            // overridePendingTransition only affects the switch that was just
                            // requested.
                            Utils.nextScreenAnimation(ctx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.ShowToast(ctx, "Something went wrong, please try again");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.hideProgressDialog(progressDialog);
                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.mobile_no, mobile);
                    params.put(Constants.password, pass);
                    params.put(Constants.otp, edOtp.getText().toString().trim());
                    return params;
                }
            };
            // The tag lets every request queued under the same name be cancelled together with the
            // queue's cancelAll.
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
