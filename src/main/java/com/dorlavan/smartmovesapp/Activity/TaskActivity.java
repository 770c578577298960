/*
 * Shows one tab's task grid and its impression and click counters, filling the local database from
 * the server the first time the tab is opened. The tab number arrives in the "TAB" extra and keys
 * every DbHelper call, the ad slot and the title. onResume calls setAdapter, which either calls
 * getTask or reads stored rows into the grid and counters. getTask stores one response row and one
 * task row per total impression, then fills the grid. Tapping a cell or the task image opens
 * FullScreenActivity with the tab and a task ID, and saves the tab in Preferences.
 */
package com.dorlavan.smartmovesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.Adapter.TaskListAdapter;
import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Model.ModelResponseTable;
import com.dorlavan.smartmovesapp.Model.ModelTaskTable;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.AppSingleton;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends AppCompatActivity {


    Context ctx;
    GridView gvTask;
    ImageView imgTask;
    /**
     * Static, so these two hold the views of the most recently created TaskActivity; init
     * reassigns them on every onCreate.
     */
    public static TextView tvImp;
    public static TextView tvClick;
    /**
     * String form of the tab number; it must parse as an int, because onCreate passes it to
     * Integer.parseInt.
     */
    String tab;
    LinearLayout llClick;
    /**
     * Holds the dialog from the latest getTask call; the listeners use their own final copy.
     */
    Dialog progressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        ctx = this;


        tab = getIntent().getStringExtra("TAB");

        LinearLayout linearBanner = (LinearLayout) findViewById(R.id.linear_banner);
        // Integer.parseInt throws NumberFormatException when the extra is missing or not a number,
        // so callers must always supply "TAB".
        Utils.adLoad(Integer.parseInt(tab), ctx, linearBanner);

        // Must run before the listeners below are set, since it assigns gvTask and imgTask.
        init();

        gvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Utils.animationPopUp(view);

                DbHelper db = new DbHelper(ctx);

                // Grid positions start at 0 but task numbers start at 1, as getTask inserts them:
                // tapping the third cell (position 2) looks up task "3".
                String ID = db.getID(tab, String.valueOf(position + 1));
                Intent intent = new Intent(ctx, FullScreenActivity.class);
                intent.putExtra("ID", ID);
                intent.putExtra("tab", tab);
                startActivity(intent);
                Utils.nextScreenAnimation(ctx);

                Preferences preferences = new Preferences(ctx);
                // Saves the tab for other code to read after the full-screen view opens.
                preferences.setPRE_TabForDownloadAPI(tab);

            }
        });
        clickEvent();
        changeActionBarFont();
    }

    private void init() {
        gvTask = (GridView) findViewById(R.id.gvTask);
        imgTask = (ImageView) findViewById(R.id.imgTask);
        tvImp = (TextView) findViewById(R.id.tvImp);
        tvClick = (TextView) findViewById(R.id.tvClick);
        llClick = (LinearLayout) findViewById(R.id.llClick);
        tvImp.setTypeface(Utils.customFont(ctx));
        tvClick.setTypeface(Utils.customFont(ctx));

    }

    private void clickEvent() {
        imgTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.animationPopUp(view);

                DbHelper db = new DbHelper(ctx);
                // The full-screen view opens only when DbHelper reports "0" for this tab;
                // setTaskButton uses the same test to pick the enabled image.
                if (db.getUncompletTask(tab).equalsIgnoreCase("0")) {
                    Intent intent = new Intent(ctx, FullScreenActivity.class);
                    // An empty ID is how this path differs from tapping a grid cell.
                    intent.putExtra("ID", "");
                    intent.putExtra("tab", tab);
                    startActivity(intent);
                    Utils.nextScreenAnimation(ctx);

                    Preferences preferences = new Preferences(ctx);
                    preferences.setPRE_TabForDownloadAPI(tab);

                } else {
                    MDToast mdToast = MDToast.makeText(ctx, "Plaese first complet all Task", MDToast.LENGTH_LONG, 3);
                    mdToast.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // super.onBackPressed has already started finishing the activity; the exit animation plays
        // afterwards.
        Utils.backScreenAnimation(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, for example back from FullScreenActivity, so the
        // grid and counters are rebuilt from the database.
        setAdapter();
    }

    private void setAdapter() {
        DbHelper db = new DbHelper(ctx);
        String isCallAPI = db.getTabTask(tab);

        // An empty state from DbHelper shows nothing; "0" fetches from the server; any other value
        // loads the stored rows.
        if (!isCallAPI.equalsIgnoreCase("")) {

            if (isCallAPI.equalsIgnoreCase("0")) {

                getTask(ctx,tab);

            } else {
                ArrayList<ModelTaskTable> arrTask = db.getTaskData(tab);
                ArrayList<ModelResponseTable> arrResponse = db.getResponseData(tab);

                setDisplayTask(arrResponse);
                setTaskButton(tab);

                gvTask.setAdapter(new TaskListAdapter(ctx, arrTask));
            }
        }

    }

    private void setDisplayTask(ArrayList<ModelResponseTable> arrResponse) {

        // Every row whose Tab equals this tab is applied, so if several match, the last one sets
        // the text and background.
        for (int i = 0; i < arrResponse.size(); i++) {

            String tblTab = arrResponse.get(i).Tab;

            if (tab.equals(tblTab)) {
                // Shown as done over total: imp 3 and totalImp 10 give "3/10".
                String Imp = arrResponse.get(i).imp + "/" + arrResponse.get(i).totalImp;
                tvImp.setText(Imp);

                String click = arrResponse.get(i).Count + "/" + arrResponse.get(i).totalCount;
                tvClick.setText(click);

                // Only the exact Type "click" gets the click background; every other type gets the
                // download one.
                if (arrResponse.get(i).Type.equals("click")) {
                    llClick.setBackground(getResources().getDrawable(R.drawable.click));
                } else {
                    llClick.setBackground(getResources().getDrawable(R.drawable.download));
                }
            }
        }
    }

    private void setTaskButton(String tab) {
        DbHelper db = new DbHelper(ctx);
        if (db.getUncompletTask(tab).equalsIgnoreCase("0")) {

            // Only tabs "1" to "4" have images, so any other tab keeps the image from the layout.
            if (tab.equals("1")) {
                imgTask.setImageResource(R.drawable.task1);
            } else if (tab.equals("2")) {
                imgTask.setImageResource(R.drawable.task2);
            } else if (tab.equals("3")) {
                imgTask.setImageResource(R.drawable.task3);
            } else if (tab.equals("4")) {
                imgTask.setImageResource(R.drawable.task4);
            }
        } else {
            if (tab.equals("1")) {
                imgTask.setImageResource(R.drawable.task1dis);
            } else if (tab.equals("2")) {
                imgTask.setImageResource(R.drawable.task2dis);
            } else if (tab.equals("3")) {
                imgTask.setImageResource(R.drawable.task3dis);
            } else if (tab.equals("4")) {
                imgTask.setImageResource(R.drawable.task4dis);
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        // A custom TextView replaces the default title so the asset font can be used;
        // getSupportActionBar assumes the theme supplies an action bar.
        tv.setText("Task "+tab);
        tv.setTextSize(22f);
        tv.setMaxLines(1);
        tv.setTextColor(getResources().getColor(R.color.text_color_white));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/CARTERONE.TTF");

        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.mipmap.ic_back);
        // The up arrow is tinted to match the title text; pressing it runs onSupportNavigateUp.
        upArrow.setColorFilter(getResources().getColor(R.color.text_color_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    public void getTask(Context ctx, String tab) {

        if (Utils.isOnline(ctx)) {
            // The dialog is hidden in both the success and error listeners.
            progressDialog = Utils.showProgressDialog(ctx);
            Preferences preferences = new Preferences(ctx);

            // The listeners capture this final copy, so each request hides its own dialog even if
            // a later call replaces progressDialog.
            final Dialog finalProgressDialog = progressDialog;
            // The tab number is appended straight to the report URL.
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.RealClickReport + tab, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {

                    Utils.hideProgressDialog(finalProgressDialog);
                    if (result != null && result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);

                            String flag = jObj.getString("flag");
                            jObj.getString("message");

                            // A "false" flag skips storing; the dialog is already hidden and the
                            // grid stays empty.
                            if (flag != "false" && !flag.equalsIgnoreCase("false")) {

                                JSONObject jsonObjectData = jObj.getJSONObject("data");
                                String ImpressionSec = jsonObjectData.getString("impression_sec");
                                String g_max_click = jsonObjectData.getString("g_max_click");
                                String f_max_click = jsonObjectData.getString("f_max_click");
                                String type = jsonObjectData.getString("type");
                                String totalImpression = jsonObjectData.getString("total_impression");
                                String totalCount = jsonObjectData.getString("total_count");
                                String impression = jsonObjectData.getString("impression");
                                String count = jsonObjectData.getString("count");

                                DbHelper db = new DbHelper(ctx);
                                // A second fetch, sent by a resume while this one was pending,
                                // finds the tab seeded already and stores nothing more.
                                if (!db.getTabTask(tab).equalsIgnoreCase("0")) {
                                    return;
                                }

                                // All eight values are stored as received; a missing key throws
                                // before this line, so nothing is stored for that response.
                                db.insertInResponse(ImpressionSec, g_max_click, f_max_click, type, totalImpression, totalCount, impression, count, tab);

                                // One task row per total impression, numbered from 1: a total of
                                // "5" inserts tasks "1" to "5", each with the value "0" that
                                // db.insertInTask receives.
                                int imp = Integer.parseInt(totalImpression);

                                for (int i = 0; i < imp; i++) {
                                    db.insertInTask(tab, "0", String.valueOf(i + 1));
                                }


                                ArrayList<ModelTaskTable> arr = db.getTaskData(tab);
                                ArrayList<ModelResponseTable> arrResponce = db.getResponseData(tab);

                                // Uses the rows just inserted rather than the API values.
                                gvTask.setAdapter(new TaskListAdapter(ctx, arr));
                                setDisplayTask(arrResponce);
                                Log.d("ARR", "" + arr.size());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // Captures the local Preferences built at the start of getTask.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    return params;
                }
            };

            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");

        } else {
            // Offline, no request is sent and the grid stays empty until the next resume tries
            // again.
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
