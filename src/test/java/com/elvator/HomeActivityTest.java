/*
 * Checks the home screen's tab strip right after launch, and the offline path. With no active
 * network the app shows a snackbar with an action and an empty genre list, and pressing that
 * action after the network returns fills the Music page. Both tests work through Robolectric's
 * shadow of the connectivity manager and the default shared preferences.
 */
package com.elvator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvator.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsTheFourTabsWithTheirIcons() throws Exception {
        HomeActivity activity = AppDriver.launch().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
            // Each tab must carry an icon as well as its title.
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(Arrays.asList("Music", "Top Charts", "Playlist", "History"), Arrays.asList(titles));
        // The first tab, Music, starts selected.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void offlineShowsTheSnackbarAndRetryWithTheNetworkBackLoadsTheTabInFront() throws Exception {
        // With a region stored under preference_region_key, the launch starts from US rather than
        // the locale's country; RegionTest shows a saved region winning over the locale.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_region_key", "US").commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline; the original NetworkInfo is kept so it
        // can be put back before Retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeActivity activity = AppDriver.launch().get();
        AppDriver.waitFor("the snackbar", () -> activity.findViewById(R.id.snackbar_action) != null);
        // The snackbar's action view is captured while offline; clicking it is the only thing here
        // that asks for the reload.
        View retry = activity.findViewById(R.id.snackbar_action);
        final RecyclerView genres = AppDriver.list(AppDriver.page(activity, 0));
        assertEquals(0, genres.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // Ten is the size of the Music list's first page, as MusicTest shows.
        AppDriver.waitFor("the genres", () -> genres.getAdapter().getItemCount() == 10);
    }
}
