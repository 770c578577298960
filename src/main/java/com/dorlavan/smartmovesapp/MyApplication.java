package com.dorlavan.smartmovesapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlavan.smartmovesapp.Util.InstallAppReceiver;

/**
 * Keeps the application context for code that runs without a screen, such as GcmIntentService,
 * and registers InstallAppReceiver: a receiver in the manifest gets no PACKAGE_ADDED since API 26.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installs.addDataScheme("package");
        registerReceiver(new InstallAppReceiver(), installs);
    }

    public static Context getAppContext() {
        return context;
    }
}
