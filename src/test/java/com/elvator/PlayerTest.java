/*
 * Plays the first Top Charts song and checks the draggable panel. It opens maximized, with the
 * player view showing the video id and a playing state, while the second view lists related songs
 * and the song is saved to history. Back then minimizes the panel, and closing it to the right
 * pauses playback.
 */
package com.elvator;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvator.activity.HomeActivity;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.github.pedrovgs.DraggablePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void songPlaysInThePanelWithRelatedSongsGoesToHistoryMinimizesAndPauses() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        AppDriver.click(AppDriver.list(AppDriver.page(activity, 1)), 0);

        DraggablePanel panel = (DraggablePanel) activity.findViewById(R.id.draggable_panel);
        // The test reads the player as the drag view's first child, a TextView whose text is the
        // video id, a newline and the state.
        TextView player = (TextView) ((ViewGroup) activity.findViewById(R.id.drag_view)).getChildAt(0);
        assertTrue(panel.isMaximized());
        assertEquals("nvLane00001\nplaying", player.getText().toString());
        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.second_view).findViewById(R.id.list);
        AppDriver.waitFor("related songs", () -> related.getAdapter().getItemCount() > 0);
        // The played song, Neon Skies, is left out of its own related list.
        assertEquals(Arrays.asList("Nova Lane - Paper Moons", "Echo Harbor - Harbor Lights", "Echo Harbor - Low Tide"),
                AppDriver.names(related));
        // get(0) expects the song just played at the head of history, which HistoryTest shows is
        // kept newest first.
        assertEquals("nvLane00001", new DatabaseHandler(ElvaTorApplication.getContext()).getHistory().get(0).getId());

        activity.onBackPressed();
        // Back here minimizes the panel rather than finishing the activity.
        AppDriver.settle(activity);
        assertTrue(panel.isMinimized());
        panel.closeToRight();
        assertEquals("nvLane00001\npaused", player.getText().toString());
    }
}
