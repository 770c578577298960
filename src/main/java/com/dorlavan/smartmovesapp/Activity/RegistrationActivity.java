/*
 * Collects sign-up details, checks them locally, then posts them with several device identifiers
 * to the registration endpoint through Volley. The form fields, context, activity and preferences
 * are static, so the static callRegistrationAPI and its callbacks can read the typed text and
 * close the screen. On a success flag it opens OTPActivity with the mobile number and password,
 * finishes itself, and stores the name and mobile number in Preferences. Otherwise it shows the
 * server message. Both the back key and the login link finish this screen and start LoginActivity.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and set in onCreate and init, so they point at the views of the most recently created
     * instance; callRegistrationAPI reads them when building and handling the request.
     */
    private static Context ctx;
    private static EditText edUserName, edMobile, edEmail, edPass, edConPass, edRefer;
    private static Preferences preferences;
    private TextView tvRegistration, tvTitle, tvGotoLogin;
    /**
     * Kept so the static response callback can finish this screen after a successful sign-up.
     */
    static Activity activity;
    /**
     * Request code passed to requestPermissions by checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static Dialog progressDialog = null;
    /**
     * Rebuilt each time getParams runs, so it holds the last form that was sent.
     */
    public static Map<String, String> paramsRegister = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ctx = this;
        activity = this;
        // init must run first because init_action attaches listeners to the views it finds.
        init();
        init_action();
    }

    private void init() {
        edUserName = (EditText) findViewById(R.id.edUserName);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edRefer = (EditText) findViewById(R.id.edRefer);
        edPass = (EditText) findViewById(R.id.edPass);
        edConPass = (EditText) findViewById(R.id.edCoPass);
        tvRegistration = (TextView) findViewById(R.id.tvRegistration);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvGotoLogin = (TextView) findViewById(R.id.tvGotoLogin);

        edUserName.setTypeface(Utils.customFont(ctx));
        edMobile.setTypeface(Utils.customFont(ctx));
        edEmail.setTypeface(Utils.customFont(ctx));
        edRefer.setTypeface(Utils.customFont(ctx));
        edPass.setTypeface(Utils.customFont(ctx));
        edConPass.setTypeface(Utils.customFont(ctx));
        tvRegistration.setTypeface(Utils.customFont(ctx));
        tvTitle.setTypeface(Utils.customFont(ctx));
        tvGotoLogin.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        tvRegistration.setOnClickListener(this);
        tvGotoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Plays the pop animation on whichever view was tapped before handling the click.
        Utils.animationPopUp(view);

        // Views are matched by reference against the fields set in init.
        if (view == tvRegistration) {
            checkRegistrationField();
        } else if (view == tvGotoLogin) {
            // Closes registration before opening login with the reverse animation, so registration
            // does not stay on the back stack.
            finish();
            startActivity(new Intent(ctx, LoginActivity.class));
            Utils.backScreenAnimation(ctx);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the screen; LoginActivity is then started, so back
        // always leads to login.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ctx, LoginActivity.class));
        Utils.backScreenAnimation(ctx);
    }

    /**
     * Gathers each SMS permission (receive, read, send) that is not granted, and requests all
     * missing ones in a single prompt under REQUEST_ID_MULTIPLE_PERMISSIONS. It returns true only
     * when all three are granted; the user's answer arrives later, outside this method.
     */
    private boolean checkAndRequestPermissions() {

        int permissionSendMessage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_SMS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Checks stop at the first failing field, which gets the error. Email is not checked. The
     * mobile check is only a minimum length: "98765" (5 characters) fails, while 10 or more
     * characters pass. Passwords are compared after trimming, so "abc " matches "abc".
     */
    private void checkRegistrationField() {
        if (edUserName.getText().toString().trim().isEmpty()) {
            edUserName.setError("Requied UserName");
        } else if (edMobile.getText().toString().trim().isEmpty()) {
            edMobile.setError("Requied Mobile Number");
        } else if (edMobile.getText().toString().trim().length() < 10) {
            edMobile.setError("Invaild Mobile Number");
        } else if (edRefer.getText().toString().trim().isEmpty()) {
            edRefer.setError("Requied Reffer Code");
        } else if (edPass.getText().toString().trim().isEmpty()) {
            edPass.setError("Requied Password");
        } else if (edConPass.getText().toString().trim().isEmpty()) {
            edConPass.setError("Requied Comfirm Password");
        } else if (!(edPass.getText().toString().trim()).equals(edConPass.getText().toString().trim())) {
            edConPass.setError("Password not Match");
        } else {
            // The request is sent only after every check above passes.
            callRegistrationAPI(ctx);
        }
    }

    /**
     * Static so it can be called without an instance, but it still reads the static views set by
     * the last onCreate.
     */
    public static void callRegistrationAPI(final Context ctx) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            // Set here because getParams and onResponse both read this instance.
            preferences = new Preferences(ctx);
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.Registration,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // The dialog is hidden before parsing, so it closes on every response,
                            // even one that fails to parse.
                            Utils.hideProgressDialog(progressDialog);
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    // Any flag other than "false", ignoring case, is treated as a
                                    // successful registration.
                                    if (flag != "false" && !flag.equalsIgnoreCase("false")) {
                                        // The trimmed mobile number and password are passed on to
                                        // the OTP screen as the extras "mobile" and "pass".
                                        Intent i = new Intent(ctx, OTPActivity.class);
                                        i.putExtra("mobile", edMobile.getText().toString().trim());
                                        i.putExtra("pass", edPass.getText().toString().trim());
                                        ctx.startActivity(i);
                                        activity.finish();
                                        Utils.nextScreenAnimation(ctx);
                                        // Name and mobile number are saved only on success, after
                                        // the OTP screen has been started.
                                        preferences.setPRE_Name(edUserName.getText().toString().trim());
                                        preferences.setPRE_Mobile(edMobile.getText().toString().trim());
                                    } else {
                                        // The server's message explains the rejection in a dialog,
                                        // and the form stays filled.
                                        Utils.dialog(ctx, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed body gets the same generic toast as a network
                                    // error.
                                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including a timeout, hides the dialog and shows a generic
                    // retry toast.
                    Utils.hideProgressDialog(progressDialog);
                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the request body, so the fields are read at
                    // send time rather than when the request is created.
                    paramsRegister = new HashMap<String, String>();
                    paramsRegister.put(Constants.user_name, edUserName.getText().toString().trim());
                    paramsRegister.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    paramsRegister.put(Constants.password, edPass.getText().toString().trim());
                    paramsRegister.put(Constants.c_pass, edConPass.getText().toString().trim());
                    // The IMEI values come from static fields in Utils and are sent as they stand
                    // when the body is built.
                    paramsRegister.put(Constants.mob_imei, Utils.IMEI1);
                    paramsRegister.put(Constants.mob_imei2, Utils.IMEI2);
                    paramsRegister.put(Constants.refrell_code, edRefer.getText().toString().trim());
                    // The GCM id is read from Preferences and sent with the form.
                    paramsRegister.put(Constants.gcm_id, preferences.getPRE_GcmId());

                    // The device details below (MAC address, serial, hardware, device name, build
                    // id and advertising id) are sent together with the form fields.
                    paramsRegister.put(Constants.mac_address, Utils.getMacAddress(ctx));
                    paramsRegister.put(Constants.serial, Build.SERIAL);
                    paramsRegister.put(Constants.hardware, Build.HARDWARE);
                    paramsRegister.put(Constants.device_name, Utils.getDeviceName());
                    paramsRegister.put(Constants.device_id, Build.ID);
                    paramsRegister.put(Constants.advertising_id, Utils.getGoogleAdvertiseId(ctx));

                    return paramsRegister;
                }
            };
            // Queued on the shared Volley queue under the same tag the other screens use.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            // When offline only a toast is shown, and the progress dialog is never opened.
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
