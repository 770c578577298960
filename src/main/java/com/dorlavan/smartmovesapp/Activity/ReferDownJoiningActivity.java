/*
 * Shows the signed-in user's referral downline in two lists, both filled through
 * DownJoiningAdapter. On create it posts status "0" with the stored user id and fills lvJoining.
 * Tapping a row whose total_joining is above zero posts status "1" with that row's unique_id, then
 * swaps lvJoining for lvSubJoining holding the returned members. Both requests go through
 * callAPIDownLine, which builds a Volley POST, parses the flag, message and data JSON, and picks
 * the target list by status. The ListViews, the progress dialog and flagDownJoining are static
 * fields, so the response callback and other classes reach them without holding this activity.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.Adapter.DownJoiningAdapter;
import com.dorlavan.smartmovesapp.Model.ModelDownJoining;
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

public class ReferDownJoiningActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the first request, because the response listener writes to these
     * static lists.
     */
    public static ListView lvJoining, lvSubJoining;
    /**
     * Holds the dialog of the most recent request; callAPIDownLine replaces it on every call.
     */
    static Dialog progressDialog = null;
    Context ctx;
    /**
     * mainArrayList collects status "0" members and is the list that row positions index into;
     * subArrayList is replaced on every request and holds status "1" members.
     */
    ArrayList<ModelDownJoining> mainArrayList, subArrayList;
    /**
     * Only ever set here, to true, once a sub list has been shown.
     */
    public static boolean flagDownJoining = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_down_joining);
        ctx = this;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_banner);
        Utils.adLoad(11, ctx, linearLayout);
        changeActionBarFont();

        // Created before the first request because its response listener appends to mainArrayList.
        mainArrayList = new ArrayList<>();
        subArrayList = new ArrayList<>();

        lvJoining = (ListView) findViewById(R.id.lvJoining);
        lvSubJoining = (ListView) findViewById(R.id.lvSubJoining);

        Preferences preferences = new Preferences(ctx);
        String UserId = preferences.getPRE_Id();

        // Loads the user's direct joinings; the lists appear only when the response arrives, and
        // the visibility lines below just start from the main list.
        callAPIDownLine(ctx, "0", UserId);
        lvSubJoining.setVisibility(View.GONE);
        lvJoining.setVisibility(View.VISIBLE);

        lvJoining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes mainArrayList, which is the list bound to lvJoining.
                // total_joining is parsed as an int, so "3" opens that member's downline while "0"
                // leaves the tap doing nothing; a non-numeric value throws NumberFormatException.
                int countSubJoning = Integer.parseInt(mainArrayList.get(position).total_joining);
                if (countSubJoning > 0) {
                    Utils.animationPopUp(view);

                    String UserID = mainArrayList.get(position).unique_id;

                    // Requests the tapped member's downline; the callback hides lvJoining and
                    // shows lvSubJoining.
                    callAPIDownLine(ctx, "1", UserID);

                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and the animation then replaces the default
        // exit transition.
        super.onBackPressed();
        Utils.backScreenAnimation(ctx);
    }

    /**
     * Replaces the action bar title with a custom white "Refer" TextView in the bundled asset
     * font, and tints the back arrow white. It assumes getSupportActionBar() is not null.
     */
    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("Refer");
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

    // Status "0" loads the user's direct joinings, "1" loads the joinings below the given user
    public void callAPIDownLine(final Context ctx, final String Status, final String UserId) {
        // When offline only a toast is shown and no request or dialog is created.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            // A fresh list per call means a sub list shows only the tapped member's downline,
            // while mainArrayList is kept across calls.
            subArrayList = new ArrayList<>();
            // Captured so each callback hides the dialog of its own request, even if a later call
            // has replaced the static field.
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.getDownLine,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(finalProgressDialog);
                            // A null or empty body is ignored after the dialog is hidden, so the
                            // lists stay as they were.
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    // Any flag other than "false", compared ignoring case, counts
                                    // as success; for example "true" or "1" both go on to read
                                    // data.
                                    if (flag != "false" && !flag.equalsIgnoreCase("false")) {
                                        JSONArray jsonArray = jObj.getJSONArray("data");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            ModelDownJoining member = new ModelDownJoining();
                                            // Each key is read with getString, so a missing key
                                            // throws JSONException. Parsing then stops and nothing
                                            // is rebound, although members already added stay in
                                            // the list.
                                            member.unique_id = jsonArray.getJSONObject(j).getString("unique_id");
                                            member.user_name = jsonArray.getJSONObject(j).getString("user_name");
                                            member.total_joining = jsonArray.getJSONObject(j).getString("total_joining");

                                            if (Status.equalsIgnoreCase("0")) {
                                                // mobile_no is required only in the status "0"
                                                // reply, so a direct member without it fails
                                                // parsing.
                                                member.mobile_no = jsonArray.getJSONObject(j).getString("mobile_no");
                                                mainArrayList.add(member);
                                            } else
                                                subArrayList.add(member);
                                        }

                                        // Status "0" binds a new adapter over the whole
                                        // mainArrayList; any other status shows the sub list
                                        // instead.
                                        if (Status.equals("0")) {
                                            lvSubJoining.setVisibility(View.GONE);
                                            lvJoining.setVisibility(View.VISIBLE);
                                            lvJoining.setAdapter(new DownJoiningAdapter(ctx, mainArrayList, Status));
                                        } else {
                                            flagDownJoining = true;
                                            lvJoining.setVisibility(View.GONE);

                                            lvSubJoining.setVisibility(View.VISIBLE);
                                            lvSubJoining.setAdapter(new DownJoiningAdapter(ctx, subArrayList, "1"));
                                        }

                                    } else {
                                        // A "false" flag shows the server message in a dialog and
                                        // leaves both lists as they are.
                                        Utils.dialog(ctx, message);
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only logged, with no message to the user.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors only hide the dialog; nothing is shown to the user.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The status and user id are sent as POST form fields.
                    params.put(Constants.status, Status);
                    params.put(Constants.user_id, UserId);

                    return params;
                }
            };
            // Every request is queued on the shared Volley queue under the same tag.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else
            Utils.ShowToast(ctx, "Please check your internet connection");
    }

    /**
     * Shows a member list in a closable dialog with its own local lvSubJoining, which hides the
     * static field inside this method. Tapping outside or tapping tvClose dismisses it.
     */
    private void subJoiningDialog(Context context, ArrayList<ModelDownJoining> arr) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Close_CustomDialog);
        dialog.setContentView(R.layout.listview_custom_dialog);
        dialog.setCanceledOnTouchOutside(true);
        ListView lvSubJoining = (ListView) dialog.findViewById(R.id.lvSubJoining);
        lvSubJoining.setAdapter(new DownJoiningAdapter(context, arr, "1"));

        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        tvClose.setTypeface(Utils.customFont(context));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
