package com.elvator;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvator.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopChartsTest {

    @Test
    public void chartsListTheRegionsMostViewedMusicAndTheSecondPageAtTheEnd() throws Exception {
        HomeActivity activity = AppDriver.launchLoaded();
        final RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "MC Quill - Ink and Ivory", "Nova Lane - Paper Moons",
                "Echo Harbor - Harbor Lights", "Iron Vale - Steel Rain", "Pulse Theory - Signal Bloom",
                "Sol y Arena - Arena Dorada", "Copper Wolves - Wolf Moon", "Echo Harbor - Low Tide",
                "Pulse Theory - Afterglow"), AppDriver.names(charts));
        TextView duration = (TextView) charts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDuration);
        TextView views = (TextView) charts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvViews);
        assertEquals("3:42", duration.getText().toString());
        assertEquals("9400000 views", views.getText().toString());

        AppDriver.scrollToEnd(charts);
        AppDriver.waitFor("the second page", () -> AppDriver.names(charts).size() == 13);
        assertEquals(Arrays.asList("Copper Wolves - Red Canyon", "MC Quill - Night Shift", "Blue Meridian - Midnight Tram"),
                AppDriver.names(charts).subList(10, 13));

        // Everything is shown, so the end asks for no more.
        AppDriver.scrollToEnd(charts);
        assertEquals(13, charts.getAdapter().getItemCount());
    }
}
