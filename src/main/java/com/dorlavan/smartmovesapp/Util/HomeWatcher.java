/*
 * Registers a broadcast receiver for the close-system-dialogs intent and turns each broadcast into
 * a call on the current listener. The reason extra of the intent decides which call is made. The
 * listener is read when each broadcast arrives, so it can be set or replaced before or after
 * startWatch.
 */
package com.dorlavan.smartmovesapp.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed or held, from the system-dialogs broadcast that
 * the system sends with the reason "homekey" or "recentapps".
 */
public class HomeWatcher {
    private final Context mContext;
    /**
     * The system sends this action for many reasons, so the handler below filters by reason.
     */
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Each call registers a new anonymous receiver, so calling startWatch twice delivers every
        // press twice.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // A broadcast with no listener, with no reason, or with a reason other than the
                // two checked below is ignored.
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        }, mFilter);
    }
}
