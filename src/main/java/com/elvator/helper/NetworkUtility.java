package com.elvator.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvator.app.ElvaTorApplication;

/**
 * <p>
 * Network Utilities for the network connectivity checks
 * </p>
 */
public class NetworkUtility {

    /**
     * Check for networks connectivity
     *
     * @return true if connected to network. False otherwise.
     */
    public static boolean isNetworkAvailable() {
        // Connectivity is read through the application-wide context, so this can be called without
        // an Activity or Service at hand.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ElvaTorApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; the null check below
        // makes that case report false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a request sent right away can
        // still fail.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
