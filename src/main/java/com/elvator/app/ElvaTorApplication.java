package com.elvator.app;

import android.app.Application;
import android.content.Context;

/**
 * The application; it keeps its context for the classes that have none of their own at hand.
 */
public class ElvaTorApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
