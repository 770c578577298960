/*
 * Sends two authenticated requests to the backend through the shared Volley queue, then applies
 * each response to preferences, the local database or on-screen views. Credit posts a type,
 * package, key and tab. On success it saves the balance and limits, rebuilds and saves
 * Utils.pre_arrayList, and updates the local row for the tab, which either refreshes
 * TaskActivity.tvClick or closes FullScreenActivity. callAPITransfer fetches wallet entries for a
 * type and binds them to a ListView, with a progress dialog shown until a response or error
 * arrives. Both methods read the Bearer token from Preferences, and both show a toast instead of
 * sending when the device is offline.
 */
package com.dorlavan.smartmovesapp.Util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavan.smartmovesapp.Activity.FullScreenActivity;
import com.dorlavan.smartmovesapp.Activity.TaskActivity;
import com.dorlavan.smartmovesapp.Adapter.ReedemHistoryAdapter;
import com.dorlavan.smartmovesapp.Data.DbHelper;
import com.dorlavan.smartmovesapp.Model.ModelBalanceTransfer;
import com.dorlavan.smartmovesapp.Model.ModelResponseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {
    /**
     * Shared by every callAPITransfer call and overwritten on each one. Each request therefore
     * captures its own dialog in finalProgressDialog, so a later call cannot change which dialog
     * an earlier callback hides.
     */
    static Dialog progressDialog = null;

    /**
     * The type picks the local action. "1" and "3" bump the tab's count and refresh the click
     * label. "2" bumps the impression count and closes FullScreenActivity, and it also closes that
     * activity on a refusal or a network error.
     */
    public static void Credit(final Context ctx, final String type, final String pkgName, final String tab) {
        if (Utils.isOnline(ctx)){
            final Preferences preferences = new Preferences(ctx);

            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.credit,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Cleared on every response, even an empty one, before any parsing.
                            Utils.type = "";
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    // A missing "flag" throws JSONException, which the catch below
                                    // handles, so nothing is updated.
                                    String flag = jObj.getString("flag");
                                    // The message is read only for its side effect: a response
                                    // without "message" throws and is handled like a parse
                                    // failure.
                                    jObj.getString("message");
                                    // Any flag other than "false" in any letter case, such as
                                    // "true" or "1", takes the success branch.
                                    if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                        if (type.equals("2")) {
                                            FullScreenActivity.closeActivity();
                                        }
                                    } else {
                                        // Each setter commits as soon as it runs. If, say,
                                        // "ad_type" is missing, the balance and both limits are
                                        // already saved when the throw skips the list rebuild and
                                        // the counter update.
                                        JSONObject jsonObjectData = jObj.getJSONObject("data");
                                        preferences.setPRE_Balance(jsonObjectData.getString("balance"));
                                        preferences.setPRE_G_MaxClick(jsonObjectData.getString("g_max_click"));
                                        preferences.setPRE_F_MaxClick(jsonObjectData.getString("f_max_click"));
                                        preferences.setPRE_ImapressionSecound(jsonObjectData.getString("impression_sec"));
                                        preferences.setPRE_ad_Type(jsonObjectData.getString("ad_type"));

                                        // The list is reset before the twelve keys go to
                                        // Utils.putInArray, so the logged size and the saved array
                                        // reflect only this response.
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
                                        // Stored as Gson JSON under the "array" key; see
                                        // Preferences.setPRE_Array.
                                        preferences.setPRE_Array(Utils.pre_arrayList);

                                        DbHelper db = new DbHelper(ctx);
                                        // Rows come back for this tab, and each row's Tab is
                                        // compared again below, so only rows whose Tab equals tab
                                        // are updated.
                                        ArrayList<ModelResponseTable> arrResponse = db.getResponseData(tab);

                                        for (int i = 0; i < arrResponse.size(); i++) {
                                            String tblTab = arrResponse.get(i).Tab;
                                            if (tab.equals(tblTab)) {
                                                String id = arrResponse.get(i).id;
                                                if (type.equals("1")) {
                                                    db.updateCountResponse(id);
                                                    // When tvClick is null the database is still updated
                                                    // and only the label refresh is skipped.
                                                    if (TaskActivity.tvClick != null) {
                                                        // The list is re-read so the label shows the value
                                                        // just written. For example, Count 3 and totalCount
                                                        // 10 give "3/10". The reassigned list is also used
                                                        // by later iterations at the same index i.
                                                        arrResponse = db.getResponseData(tab);
                                                        String click = arrResponse.get(i).Count + "/" + arrResponse.get(i).totalCount;
                                                        TaskActivity.tvClick.setText(click);
                                                    }
                                                } else if (type.equals("2")) {
                                                    db.updateImpResponse(id);
                                                    // Runs once per matching row, inside the loop.
                                                    FullScreenActivity.closeActivity();
                                                } else if (type.equals("3")) {
                                                    db.updateCountResponse(id);
                                                    if (TaskActivity.tvClick != null) {
                                                        arrResponse = db.getResponseData(tab);
                                                        String click = arrResponse.get(i).Count + "/" + arrResponse.get(i).totalCount;
                                                        TaskActivity.tvClick.setText(click);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only logged, and none of the counter or
                                    // closing steps after it run.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As on a refusal, type "2" closes the full-screen activity.
                    if (type.equals("2")) {
                        FullScreenActivity.closeActivity();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Falls back to the empty default from getPRE_Token, giving "Bearer " with no
                    // token.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The four form fields are keyed by names from Constants. The value from
                    // Utils.getKey is sent under the "timestamp" key.
                    params.put(Constants.type, type);
                    params.put(Constants.packg, pkgName);
                    params.put(Constants.timestamp, Utils.getKey(ctx));
                    params.put(Constants.tab_id, tab);

                    return params;
                }
            };

            // The request only queues here. The listeners above run later, after the method has
            // returned.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        }else {
            Utils.ShowToast(ctx,"Please check your internet connection");
        }
    }
    /**
     * The type becomes a path segment, so type "1" requests GetAllWallet + "/1".
     */
    public static void callAPITransfer(final Context ctx, final ListView lv, String type) {
        if (Utils.isOnline(ctx)){
            progressDialog = Utils.showProgressDialog(ctx);
            final Preferences preferences = new Preferences(ctx);
            final ArrayList<ModelBalanceTransfer> arrayList = new ArrayList<>();
            final Dialog finalProgressDialog = progressDialog;

            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.GetAllWallet + "/" + type,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Hidden first on every response, so the dialog does not stay up on
                            // the empty, refused or unparsable paths.
                            Utils.hideProgressDialog(finalProgressDialog);
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                        Utils.dialog(ctx, message);
                                        // After showing the server message, clearing the adapter
                                        // empties any list bound by an earlier call.
                                        lv.setAdapter(null);
                                        return;
                                    }
                                    JSONArray jsonArray = jObj.getJSONArray("data");
                                    for (int j = 0; j < jsonArray.length(); j++) {

                                        ModelBalanceTransfer transfer = new ModelBalanceTransfer();
                                        transfer.wallet_name = jsonArray.getJSONObject(j).getString("wallet_name");
                                        transfer.mobile_no = jsonArray.getJSONObject(j).getString("mobile_no");
                                        transfer.amount = jsonArray.getJSONObject(j).getString("amount");
                                        String status = jsonArray.getJSONObject(j).getString("status");
                                        transfer.status = status;
                                        transfer.date = jsonArray.getJSONObject(j).getString("date");
                                        // The transaction fields are read only for status "1". For
                                        // any other status they keep the model's defaults, so they
                                        // need not be in the JSON.
                                        if (status.equalsIgnoreCase("1")) {
                                            transfer.transaction_date = jsonArray.getJSONObject(j).getString("transaction_date");
                                            transfer.transaction_amount = jsonArray.getJSONObject(j).getString("transaction_amount");
                                        }
                                        arrayList.add(transfer);
                                    }

                                    // The adapter is set only after every entry parses. A JSON
                                    // error partway leaves the previous adapter in place.
                                    ReedemHistoryAdapter adapter = new ReedemHistoryAdapter(ctx, arrayList);
                                    lv.setAdapter(adapter);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error hides the dialog but leaves the list unchanged and shows nothing to
                    // the user.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // For a GET request Volley sends no body, so this empty map has no effect.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }
            };

            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        }else {
            Utils.ShowToast(ctx,"Please check your internet connection");
        }
    }
}
