/*
 * Base for loading one value off the main thread. Subclasses implement doApiCall, and executeAsync
 * runs it on a ten-thread pool that all loaders share, so several loads can run concurrently.
 */
package com.elvator.api;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SingleDataLoader<T> extends AsyncTask<Void, Void, T> {

    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    protected String errorMessage;

    @Override
    protected T doInBackground(Void... params) {
        return doApiCall(ElvaTorApiManager.getInstance());
    }

    /**
     * executes our fetch in a separate thread
     */
    public void executeAsync() {
        this.executeOnExecutor(executor);
    }

    public abstract T doApiCall(ElvaTorApiManager apiManager);
}
