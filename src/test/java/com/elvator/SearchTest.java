/*
 * Drives search through the toolbar. Expanding the search item puts a SearchFragment in the
 * fragment container, and each query arrives as an ACTION_SEARCH intent through
 * ActivityController.newIntent. The test checks the list of matches and paging to a second page at
 * the end, and that repeating the same query keeps the loaded pages with the progress bar hidden.
 * It also checks that a past query comes back as a suggestion from SearchHistoryProvider, and that
 * collapsing the item leaves the container empty.
 */
package com.elvator;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.elvator.activity.HomeActivity;
import com.elvator.activity.SearchHistoryProvider;
import com.elvator.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void queryListsMatchesPagedIsSavedAndCollapsingClosesTheSearch() throws Exception {
        ActivityController<HomeActivity> controller = AppDriver.launch();
        HomeActivity activity = controller.get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        AppDriver.waitFor("the search page", () -> fragmentInFront(activity) instanceof SearchFragment);

        // newIntent hands the search intent to the running activity instead of starting another
        // one.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "moon"));
        final RecyclerView results = AppDriver.list(fragmentInFront(activity));
        AppDriver.waitFor("the results", () -> results.getAdapter().getItemCount() > 0);
        // Both titles contain "moon" only in a different case or as part of a longer word
        // ("Moons"), so matching ignores case and finds substrings.
        assertEquals(Arrays.asList("Nova Lane - Paper Moons", "Copper Wolves - Wolf Moon"), AppDriver.names(results));

        // "A" matches more than ten titles, giving a full first page of ten and twelve rows in all
        // after scrolling.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "A"));
        AppDriver.waitFor("the first page", () -> results.getAdapter().getItemCount() == 10);
        AppDriver.scrollToEnd(results);
        AppDriver.waitFor("the second page", () -> AppDriver.names(results).size() == 12);
        // Resubmitting the same query must leave the twelve rows in place with the progress bar
        // gone, rather than reloading from the first page.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "A"));
        assertEquals(View.GONE, fragmentInFront(activity).getView().findViewById(R.id.progressBar).getVisibility());
        assertEquals(12, results.getAdapter().getItemCount());

        // The typed text "moo" goes in selectionArgs, and the earlier search "moon" is expected
        // back as the first suggestion.
        Cursor suggestions = activity.getContentResolver().query(
                Uri.parse("content://" + SearchHistoryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[]{"moo"}, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals("moon", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        search.collapseActionView();
        AppDriver.waitFor("the search to close", () -> !(fragmentInFront(activity) instanceof SearchFragment));
        // With search closed, the fragment container holds no fragment at all.
        assertNull(fragmentInFront(activity));
    }

    private static Fragment fragmentInFront(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
