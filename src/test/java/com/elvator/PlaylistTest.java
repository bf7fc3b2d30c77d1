/*
 * Exercises the playlist features through the row menus of the Top Charts list, the
 * add-to-playlist and new-playlist dialogs, and the Playlist page, then checks the outcome in the
 * database. A Favorite playlist exists from the start: the chooser lists it before any playlist is
 * made, and the count stays at 1 after a blank name. The dialog helpers act on the latest dialog
 * through Robolectric's ShadowDialog, so each must run while the dialog it expects is the newest
 * one. The songs and names helpers read through a new DatabaseHandler on each call.
 */
package com.elvator;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.elvator.activity.HomeActivity;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.fragment.PlaylistSongsFragment;
import com.elvator.model.playlist.Playlist;
import com.elvator.model.video.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Test
    public void favoriteAddsTheSongOnceThenToasts() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        // Row 0 of the charts is nvLane00001; its menu's Favorite item adds it to the Favorite
        // playlist.
        AppDriver.menu(charts, 0, "Favorite");
        assertEquals(Arrays.asList("nvLane00001"), ids(songs("Favorite")));

        AppDriver.menu(charts, 0, "Favorite");
        // A second Favorite of the same song is refused with a toast and leaves a single entry.
        assertEquals("This song is already a favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(1, songs("Favorite").size());
    }

    @Test
    public void addToPlaylistAddsToTheChosenOneOrToANewNamedOne() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        AppDriver.menu(charts, 0, "Add to playlist");
        // The chooser lists the stored playlists followed by a last "New playlist" entry; choosing
        // that entry opens the name dialog instead of adding.
        assertEquals(Arrays.asList("Favorite", "New playlist"), choices());
        choose(0);
        assertEquals(Arrays.asList("nvLane00001"), ids(songs("Favorite")));

        AppDriver.menu(charts, 1, "Add to playlist");
        choose(1);
        // The name is kept as typed, comma, period and spaces included, and the song goes into the
        // newly made playlist.
        name("Road Trip, Vol. 2");
        assertEquals(Arrays.asList("mcQuill0001"), ids(songs("Road Trip, Vol. 2")));

        AppDriver.menu(charts, 2, "Add to playlist");
        // The chooser lists the newest playlist first, so Road Trip comes before Favorite and "New
        // playlist" stays last.
        assertEquals(Arrays.asList("Road Trip, Vol. 2", "Favorite", "New playlist"), choices());
        choose(0);
        // Songs keep the order they were added in: mcQuill0001 before nvLane00002.
        assertEquals(Arrays.asList("mcQuill0001", "nvLane00002"), ids(songs("Road Trip, Vol. 2")));
    }

    @Test
    public void aSongAlreadyInTheChosenPlaylistToastsAndABlankNameCreatesNothing() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        AppDriver.menu(charts, 0, "Favorite");
        AppDriver.menu(charts, 0, "Add to playlist");
        // Song 0 is already in Favorite, index 0 of the chooser, so adding it there is refused
        // with a toast.
        choose(0);
        assertEquals("This song is already in the playlist", ShadowToast.getTextOfLatestToast());

        AppDriver.menu(charts, 0, "Add to playlist");
        choose(1);
        // A name of only spaces creates no playlist, so the stored count stays at 1.
        name("   ");
        assertEquals(1, database().getAllPlaylist("ASC").size());
    }

    @Test
    public void playlistTabCreatesOpensRemovesAndDeletes() throws Exception {
        final HomeActivity activity = AppDriver.launchLoaded();
        RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        AppDriver.menu(charts, 0, "Favorite");
        AppDriver.menu(charts, 1, "Favorite");
        // Page 2 of the ViewPager is the Playlist page; its add action is then invoked through the
        // toolbar menu.
        activity.<android.support.v4.view.ViewPager>findViewById(R.id.container).setCurrentItem(2);
        AppDriver.idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_playlist_add, 0);
        name("Chill");
        RecyclerView playlists = AppDriver.list(AppDriver.page(activity, 2));
        // Here playlists are listed oldest first, unlike the chooser, which puts the newest first.
        assertEquals(Arrays.asList("Favorite", "Chill"), AppDriver.names(playlists));

        AppDriver.click(playlists, 0);
        final Fragment favorite = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(favorite instanceof PlaylistSongsFragment);
        assertEquals("Favorite", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "MC Quill - Ink and Ivory"), AppDriver.names(AppDriver.list(favorite)));
        // Remove takes the song out of the playlist both on screen and in storage, leaving the
        // other song.
        AppDriver.menu(AppDriver.list(favorite), 0, "Remove");
        assertEquals(Arrays.asList("MC Quill - Ink and Ivory"), AppDriver.names(AppDriver.list(favorite)));
        assertEquals(Arrays.asList("mcQuill0001"), ids(songs("Favorite")));

        activity.onBackPressed();
        // A back stack count of 0 is taken as being back on the Playlist page before its list's
        // menu is used.
        AppDriver.waitFor("the Playlist tab", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        AppDriver.menu(playlists, 0, "Delete");
        assertEquals(Arrays.asList("Chill"), AppDriver.names(playlists));
        assertEquals(Arrays.asList("Chill"), names(database().getAllPlaylist("ASC")));
        // The test takes 1 as Favorite's id and expects no songs left under it after the delete.
        assertEquals(0, database().getAllVideos(1).size());
    }

    private static DatabaseHandler database() {
        return new DatabaseHandler(ElvaTorApplication.getContext());
    }

    /**
     * Finds the playlist by exact name among all stored ones and returns its songs; an unknown
     * name fails the test instead of giving an empty list.
     */
    private static List<VideoItem> songs(String playlist) {
        for (Playlist stored : database().getAllPlaylist("ASC")) {
            if (stored.getName().equals(playlist)) {
                return database().getAllVideos(stored.getId());
            }
        }
        throw new AssertionError("no playlist " + playlist);
    }

    private static List<String> ids(List<VideoItem> songs) {
        List<String> ids = new ArrayList<>();
        for (VideoItem song : songs) {
            ids.add(song.getId());
        }
        return ids;
    }

    private static List<String> names(List<Playlist> playlists) {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getName());
        }
        return names;
    }

    /**
     * Reads the labels of the latest dialog's list, trimmed, so surrounding spaces in an entry's
     * text do not affect comparisons.
     */
    private static List<String> choices() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            choices.add(dialog.getListView().getItemAtPosition(i).toString().trim());
        }
        return choices;
    }

    /**
     * Checks an entry of the add-to-playlist dialog and presses OK.
     */
    private static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // setItemChecked marks the entry the way a tap on the single-choice list would; the OK
        // button is then expected to act on the checked position.
        dialog.getListView().setItemChecked(position, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /**
     * Types a name into the new-playlist dialog and presses OK.
     */
    private static void name(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDialogUserInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }
}
