/*
 * Login screen that checks the mobile number and password, then posts them with two device
 * identifiers to the login endpoint. On success it stores session data from the response's
 * data.detail object in Preferences and opens MenuActivity. That data covers the token, id,
 * balance, impression seconds, click limits, referral code, ad type and twelve tab entries. The
 * tab entries are appended by Utils.putInArray to the static Utils.pre_arrayList, which is then
 * saved. Other screens read these values later: the wallet screen uses the token, and
 * FullScreenActivity uses the array, ad type and impression seconds.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.Model.ModelAllData;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context ctx;
    private EditText edMobile, edPassword;
    private TextView tvEnter, tvGotoRegistration, tvTitle;
    private Dialog progressDialog = null;
    private Preferences preferences;
    private ArrayList<ModelAllData> preArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ctx = this;

        init();
        init_action();
    }

    private void init() {
        edMobile = (EditText) findViewById(R.id.edMobile);
        edPassword = (EditText) findViewById(R.id.edPassword);
        tvEnter = (TextView) findViewById(R.id.tvEnter);
        tvGotoRegistration = (TextView) findViewById(R.id.tvGotoRegistration);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        edMobile.setTypeface(Utils.customFont(ctx));
        edPassword.setTypeface(Utils.customFont(ctx));
        tvEnter.setTypeface(Utils.customFont(ctx));
        tvGotoRegistration.setTypeface(Utils.customFont(ctx));
        tvTitle.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        tvEnter.setOnClickListener(this);
        tvGotoRegistration.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        if (view == tvEnter) {
            checkField();
        } else if (view == tvGotoRegistration) {
            // Finishing before the start leaves the login screen off the back stack when
            // registration opens.
            finish();
            startActivity(new Intent(ctx, RegistrationActivity.class));
            Utils.nextScreenAnimation(ctx);
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks run in order and stop at the first failure, focusing that field. The mobile number
     * needs at least 10 characters after trimming; the password only needs to be non-blank.
     */
    private void checkField() {
        if (edMobile.getText().toString().trim().isEmpty()) {
            edMobile.setError("Requied Mobile Number");
            requestFocus(edMobile);
        } else if (edMobile.getText().toString().trim().length() < 10) {
            edMobile.setError("Invaild Mobile Number");
            requestFocus(edMobile);
        } else if (edPassword.getText().toString().trim().isEmpty()) {
            edPassword.setError("Requied Password");
            requestFocus(edPassword);
        } else {
            callLoginAPI();
        }
    }

    /**
     * When Utils.isOnline reports no connection, the method only shows a toast and sends nothing.
     */
    private void callLoginAPI() {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            preferences = new Preferences(ctx);
            preArray = new ArrayList<>();

            StringRequest request = new StringRequest(Request.Method.POST, Constants.Login, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Utils.hideProgressDialog(progressDialog);
                    // The dialog is already hidden, so an empty reply leaves the user on this
                    // screen with no message.
                    if (response != null && response != "")
                    {
                        try
                        {
                            JSONObject jObj = new JSONObject(response);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // A flag of "false" in any case shows the server message and stays on
                            // login; any other value is treated as a successful login.
                            if (flag == "false" || flag.equalsIgnoreCase("false"))
                            {
                                Utils.dialog(ctx,message);
                            }else
                            {
                                // The mobile number saved is the one typed in the field, not a
                                // value from the response.
                                preferences.setPRE_Mobile(edMobile.getText().toString().trim());

                                // A missing key makes these calls throw JSONException, which is
                                // only printed below. Any preferences written before the missing
                                // key stay saved.
                                JSONObject jsonObjectData = jObj.getJSONObject("data");
                                JSONObject jsonObjectDetail = jsonObjectData.getJSONObject("detail");
                                preferences.setPRE_Token(jsonObjectData.getString("token"));
                                preferences.setPRE_Id(jsonObjectDetail.getString("id"));
                                preferences.setPRE_Balance(jsonObjectDetail.getString("balance"));
                                preferences.setPRE_ImapressionSecound(jsonObjectDetail.getString("impression_sec"));
                                preferences.setPRE_G_MaxClick(jsonObjectDetail.getString("g_max_click"));
                                preferences.setPRE_F_MaxClick(jsonObjectDetail.getString("f_max_click"));
                                preferences.setPRE_Referral(jsonObjectDetail.getString("referral_code"));
                                preferences.setPRE_ad_Type(jsonObjectDetail.getString("ad_type"));

                                // The static list is replaced before filling, so repeated logins
                                // do not pile up entries. The order is tab1 to tab10, then
                                // tabOther and tabOther1.
                                Utils.pre_arrayList = new ArrayList<>();
                                Utils.putInArray(jsonObjectDetail,"tab1");
                                Utils.putInArray(jsonObjectDetail,"tab2");
                                Utils.putInArray(jsonObjectDetail,"tab3");
                                Utils.putInArray(jsonObjectDetail,"tab4");
                                Utils.putInArray(jsonObjectDetail,"tab5");
                                Utils.putInArray(jsonObjectDetail,"tab6");
                                Utils.putInArray(jsonObjectDetail,"tab7");
                                Utils.putInArray(jsonObjectDetail,"tab8");
                                Utils.putInArray(jsonObjectDetail,"tab9");
                                Utils.putInArray(jsonObjectDetail,"tab10");
                                Utils.putInArray(jsonObjectDetail,"tabOther");
                                Utils.putInArray(jsonObjectDetail,"tabOther1");

                                Log.d("SIZE",""+Utils.pre_arrayList.size());

                                // Persisting the list lets FullScreenActivity's non-empty array
                                // check pass and enables its ad loading.
                                preferences.setPRE_Array(Utils.pre_arrayList);

                                // Finishing first means back from MenuActivity does not return to
                                // the login screen.
                                finish();
                                startActivity(new Intent(ctx, MenuActivity.class));
                                Utils.nextScreenAnimation(ctx);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.hideProgressDialog(progressDialog);
                    Utils.ShowToast(ctx, "Something went wrong, please try again");
                }
            }) {
                // An empty header map is sent, since no token exists until this request succeeds.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    return header;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    params.put(Constants.password, edPassword.getText().toString().trim());
                    // The identifiers come from static Utils fields as they stand when Volley
                    // builds the body.
                    params.put(Constants.mob_imei,Utils.IMEI1);
                    params.put(Constants.mob_imei2,Utils.IMEI2);
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
