/*
 * Checks how the region spinner picks its region. It uses the code saved in the default shared
 * preferences under preference_region_key if any, else the default locale's country when listed,
 * else the United States, and the pick is then saved. Choosing another entry saves its code and
 * reloads the Music and Top Charts lists for it. Tests change the JVM default locale, which the
 * @After method restores so later tests keep the locale they started with.
 */
package com.elvator;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.elvator.activity.HomeActivity;
import com.elvator.app.ElvaTorApplication;
import com.elvator.model.region.RegionItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    /**
     * Captured when JUnit creates the instance for a test, before that test sets its own locale.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void localeCountryIsChosenAndSavedAndAnotherPickReloadsMusicAndCharts() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        HomeActivity activity = AppDriver.launchLoaded();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // Six regions are listed.
        assertEquals(6, spinner.getCount());
        assertEquals("France", selected(spinner));
        assertEquals("FR", savedRegion());

        // Entry 1 is Japan, whose code JP is saved once the pick is handled.
        spinner.setSelection(1);
        AppDriver.waitFor("the spinner's pick", () -> "JP".equals(savedRegion()));
        final RecyclerView genres = AppDriver.list(AppDriver.page(activity, 0));
        final RecyclerView charts = AppDriver.list(AppDriver.page(activity, 1));
        // A first genre of Electronic Music and six chart rows show both lists were reloaded for
        // Japan.
        AppDriver.waitFor("Japan's genres and charts", () -> charts.getAdapter().getItemCount() == 6
                && AppDriver.names(genres).get(0).equals("Electronic Music"));
        // Pop's Japanese title.
        assertEquals("ポップ", AppDriver.names(genres).get(1));
        assertEquals(Arrays.asList("Nova Lane - Neon Skies", "Iron Vale - Steel Rain", "Pulse Theory - Signal Bloom",
                "Sol y Arena - Arena Dorada", "MC Quill - Night Shift", "Blue Meridian - Quiet Avenue"), AppDriver.names(charts));
    }

    @Test
    public void localeCountryListedAfterTheUnitedStatesIsChosen() throws Exception {
        // Vietnam is listed after the United States, so this checks the locale match does not stop
        // at the United States entry.
        Locale.setDefault(new Locale("vi", "VN"));
        HomeActivity activity = AppDriver.launch().get();
        final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // launch() is used instead of launchLoaded, and the test waits only until some region code
        // is saved.
        AppDriver.waitFor("the regions", () -> savedRegion() != null);
        assertEquals("Vietnam", selected(spinner));
        assertEquals("VN", savedRegion());
    }

    @Test
    public void unlistedLocaleCountryFallsBackToUnitedStates() throws Exception {
        // Germany is not among the listed regions, so the choice falls back to the United States
        // and US is saved.
        Locale.setDefault(Locale.GERMANY);
        HomeActivity activity = AppDriver.launchLoaded();
        assertEquals("United States", selected((Spinner) activity.findViewById(R.id.spinner)));
        assertEquals("US", savedRegion());
    }

    @Test
    public void savedRegionIsChosenOverTheLocale() throws Exception {
        // The saved KR wins whatever the default locale is; this test sets none.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_region_key", "KR").commit();
        HomeActivity activity = AppDriver.launchLoaded();
        final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        AppDriver.waitFor("the regions", () -> spinner.getSelectedItem() != null);
        assertEquals("South Korea", selected(spinner));
    }

    private static String selected(Spinner spinner) {
        return ((RegionItem) spinner.getSelectedItem()).getRegionItemSnippet().getName();
    }

    /**
     * Reads the stored code straight from preferences; null means nothing has been saved yet.
     */
    private static String savedRegion() {
        return PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext())
                .getString("preference_region_key", null);
    }
}
