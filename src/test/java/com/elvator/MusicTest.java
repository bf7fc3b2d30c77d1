/*
 * Drives the Music page. Its genre list first shows ten genres and, once scrolled to the end,
 * appends the remaining two. Tapping a genre puts a MusicFragment in the fragment container, whose
 * child fragments list that genre's top tracks and popular artists. Tapping an artist replaces it
 * with a TopSongFragment of that artist's tracks. The private helpers reach those lists by finding
 * the child fragments by class through the genre fragment's child fragment manager.
 */
package com.elvator;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elvator.activity.HomeActivity;
import com.elvator.fragment.AbstractFragment;
import com.elvator.fragment.MusicFragment;
import com.elvator.fragment.TopArtistFragment;
import com.elvator.fragment.TopSongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void musicTabShowsTheFirstTenGenresAndTheRestAtTheEnd() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        final RecyclerView genres = AppDriver.list(AppDriver.page(activity, 0));
        assertEquals(Arrays.asList("Pop Music", "Rock Music", "Hip Hop Music", "Jazz Music", "Electronic Music",
                "Latin Music", "Country Music", "Classical Music", "Reggae Music", "Blues Music"), AppDriver.names(genres));

        // Ten rows fill the first page; reaching the end asks for the next page, which holds the
        // last two of twelve.
        AppDriver.scrollToEnd(genres);
        AppDriver.waitFor("the second page", () -> AppDriver.names(genres).size() == 12);
        assertEquals(Arrays.asList("Metal Music", "Soul Music"), AppDriver.names(genres).subList(10, 12));

        // The end again asks for nothing, and Retry with nothing pending loads nothing again.
        AppDriver.scrollToEnd(genres);
        ((AbstractFragment) AppDriver.page(activity, 0)).networkStateChanged();
        AppDriver.idle();
        // Still twelve shows that neither the second scroll nor the network-state call added rows
        // or repeated the second page.
        assertEquals(12, AppDriver.names(genres).size());
    }

    @Test
    public void genreOpensItsTopTracksAndArtistsAndAnArtistItsTopTracks() throws Exception {
        final HomeActivity activity = AppDriver.launchLoaded();
        // Row 0 is Pop Music, the first genre listed above, and its name becomes the action bar
        // title.
        AppDriver.click(AppDriver.list(AppDriver.page(activity, 0)), 0);

        final Fragment genre = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(genre instanceof MusicFragment);
        assertEquals("Pop Music", activity.getSupportActionBar().getTitle());
        // The two child lists fill independently, so the wait needs rows in each before their
        // names are compared.
        AppDriver.waitFor("top tracks and artists", () -> tracks(genre).getAdapter().getItemCount() > 0
                && artists(genre).getAdapter().getItemCount() > 0);
        // The order follows the charts' view ranking: Neon Skies, Paper Moons, Harbor Lights and
        // Low Tide sit at chart rows 0, 2, 3 and 8.
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "Nova Lane - Paper Moons", "Echo Harbor - Harbor Lights",
                "Echo Harbor - Low Tide"), AppDriver.names(tracks(genre)));
        assertEquals(Arrays.asList("Nova Lane", "Echo Harbor"), AppDriver.names(artists(genre)));

        // Row 1 of the artists list is Echo Harbor.
        AppDriver.click(artists(genre), 1);
        final Fragment artist = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(artist instanceof TopSongFragment);
        assertEquals("Echo Harbor", activity.getSupportActionBar().getTitle());
        AppDriver.waitFor("the artist's top tracks", () -> AppDriver.list(artist).getAdapter().getItemCount() > 0);
        // The artist's list keeps the same relative order those tracks had in the genre's list.
        assertEquals(Arrays.asList("Echo Harbor - Harbor Lights", "Echo Harbor - Low Tide"),
                AppDriver.names(AppDriver.list(artist)));
    }

    /**
     * Top tracks live in the genre's TopSongFragment child, and artists below in its
     * TopArtistFragment child.
     */
    private static RecyclerView tracks(Fragment genre) {
        return AppDriver.list(child(genre, TopSongFragment.class));
    }

    private static RecyclerView artists(Fragment genre) {
        return AppDriver.list(child(genre, TopArtistFragment.class));
    }

    /**
     * Returns the first child fragment of the given class; throwing AssertionError instead of
     * returning null names the missing class in the test failure.
     */
    private static Fragment child(Fragment genre, Class<?> type) {
        for (Fragment fragment : genre.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
