/*
 * Keeps recent search queries for the app's search suggestions, stored under a fixed authority in
 * query-only mode.
 */
package com.elvator.activity;

import android.content.SearchRecentSuggestionsProvider;

public class SearchHistoryProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY ="com.elvator.activity.SearchHistoryProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchHistoryProvider(){
        setupSuggestions(AUTHORITY, MODE);
    }


}
