package com.elvator.api;

/**
 * Callbacks for a load that yields a single result of type T.
 */
public interface SingleDataLoadListener<T> {

    /**
     * called when load is complete and new data available
     */
    void onDataLoad(T data);

    /**
     * called when an error occurs during load
     */
    void onError(String errorDescription);
}
