/*
 * Keeps the running Application in a static field when it is created, so getContext gives the app
 * context anywhere; called before onCreate, it finds no instance and throws.
 */
package com.seltalia.chatalpha;

import android.app.Application;
import android.content.Context;

public class MintsApplication extends Application {

    private static MintsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MintsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
