/*
 * Plays two Top Charts songs and opens the History page, checking that it lists them newest first.
 * It then checks that replaying the older song moves it to the top, and that the toolbar's
 * delete-history action, once confirmed, empties both the list and the stored history.
 */
package com.elvator;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.elvator.activity.HomeActivity;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void playedSongsShowNewestFirstAReplayMovesUpAndDeleteClears() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        // Row 0 then row 1 are played, so row 1's song, the later one, is expected first in
        // History.
        AppDriver.click(charts, 0);
        AppDriver.click(charts, 1);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(3);
        AppDriver.idle();
        RecyclerView history = AppDriver.list(AppDriver.page(activity, 3));
        assertEquals(Arrays.asList("MC Quill - Ink and Ivory", "Nova Lane - Neon Skies"), AppDriver.names(history));

        AppDriver.click(history, 1);
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "MC Quill - Ink and Ivory"), AppDriver.names(history));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_history, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Clearing goes through the confirmation dialog, whose positive button is pressed just
        // above.
        assertEquals(0, history.getAdapter().getItemCount());
        // A fresh DatabaseHandler reads the stored history, so this checks the clear reached
        // storage and not just the adapter.
        assertEquals(0, new DatabaseHandler(ElvaTorApplication.getContext()).getHistory().size());
    }
}
