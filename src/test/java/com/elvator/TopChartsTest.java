/*
 * Checks the Top Charts page: its first ten rows in order, how a row shows duration and view
 * count, and paging at the end of the list. The offline case is covered too: a Retry snackbar
 * appears, and pressing it after the network returns appends the last three songs. Offline is
 * simulated by setting the shadow connectivity manager's active network to null.
 */
package com.elvator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvator.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopChartsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void chartsListTheRegionsMostViewedMusicAndTheSecondPageAtTheEnd() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        final RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "MC Quill - Ink and Ivory", "Nova Lane - Paper Moons",
                "Echo Harbor - Harbor Lights", "Iron Vale - Steel Rain", "Pulse Theory - Signal Bloom",
                "Sol y Arena - Arena Dorada", "Copper Wolves - Wolf Moon", "Echo Harbor - Low Tide",
                "Pulse Theory - Afterglow"), AppDriver.names(charts));
        TextView duration = (TextView) charts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDuration);
        TextView views = (TextView) charts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvViews);
        // Duration shows as minutes and seconds, and views as the raw count with no digit
        // grouping.
        assertEquals("3:42", duration.getText().toString());
        assertEquals("9400000 views", views.getText().toString());
        RecyclerView.Adapter adapter = charts.getAdapter();
        // Binding row 3 onto a new holder reads its duration whether or not that row is laid out,
        // since findViewHolderForAdapterPosition gives null for rows that are not.
        RecyclerView.ViewHolder row = adapter.createViewHolder(charts, adapter.getItemViewType(3));
        adapter.bindViewHolder(row, 3);
        assertEquals("4:05", ((TextView) row.itemView.findViewById(R.id.tvDuration)).getText().toString());

        // Offline, the end shows the snackbar and keeps no loading row; Retry with the network back
        // loads the second page after the first.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        AppDriver.scrollToEnd(charts);
        AppDriver.waitFor("the snackbar", () -> activity.findViewById(R.id.snackbar_action) != null);
        assertEquals(10, charts.getAdapter().getItemCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.snackbar_action).performClick();
        // Thirteen rows means the ten first-page songs followed by the three of the second page.
        AppDriver.waitFor("the second page", () -> AppDriver.names(charts).size() == 13);
        // Row 9 is still Afterglow, so the new page went after the first instead of replacing or
        // repeating it.
        assertEquals("Pulse Theory - Afterglow", AppDriver.names(charts).get(9));
        assertEquals(Arrays.asList("Copper Wolves - Red Canyon", "MC Quill - Night Shift", "Blue Meridian - Midnight Tram"),
                AppDriver.names(charts).subList(10, 13));

        // Everything is shown, so the end asks for no more.
        AppDriver.scrollToEnd(charts);
        assertEquals(13, charts.getAdapter().getItemCount());
    }
}
