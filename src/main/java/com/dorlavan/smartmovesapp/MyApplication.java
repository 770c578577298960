package com.dorlavan.smartmovesapp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs without a screen, such as GcmIntentService.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
