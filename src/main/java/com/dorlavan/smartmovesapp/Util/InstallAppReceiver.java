/*
 * Handles a broadcast whose data URI carries a package name. When Utils.isClick is set, it credits
 * that package with type "3" for the tab saved through setPRE_TabForDownloadAPI, then clears the
 * flag so one click yields at most one credit. Any exception, including a broadcast with no data
 * URI, is caught and logged.
 */
package com.dorlavan.smartmovesapp.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class InstallAppReceiver extends BroadcastReceiver {

    private static final String TAG = "Receiver";
    /**
     * Overwritten on every broadcast, so it holds the most recent package only.
     */
    String packageName = "";
    Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            try {
                String device_name = Build.MODEL;
                mContext = context;
                // The scheme-specific part of a package URI is the bare package name. getData()
                // returning null throws here and lands in the catch below.
                packageName = intent.getData().getSchemeSpecificPart();
                Log.d("package_name", "" + device_name + "," + packageName);
                if (packageName != null || packageName != "" || !packageName.equalsIgnoreCase("")) {
                    Preferences preferences = new Preferences(mContext);
                    // Returns "" if no tab was ever saved, and that empty tab is then sent to
                    // API.Credit.
                    String tab = preferences.getPRE_TabForDownloadAPI();
                    Log.d("clickflag",""+Utils.isClick);
                    if (Utils.isClick){
                        API.Credit(mContext,"3",packageName,tab);
                        // The flag is cleared once the request is queued, not when the server
                        // confirms. A second broadcast before the next click therefore sends
                        // nothing.
                        Utils.isClick=false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("package_name", "" + e.toString());
            }
        }
    }
}
