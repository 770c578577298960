/*
 * Receives instance ID token refresh callbacks and does nothing beyond the base implementation.
 */
package com.dorlavan.smartmovesapp.Notification;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
