/*
 * Keeps the application context in a static field during onCreate, then initializes Services with
 * this application and a false flag. getAppContext returns null until onCreate has assigned it.
 */
package com.cyvidex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.cyvidex.network.Services;

public class AktiveApplication extends MultiDexApplication {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        Services.initialize(this, false);
    }

    public static Context getAppContext() {
        return context;
    }

}
