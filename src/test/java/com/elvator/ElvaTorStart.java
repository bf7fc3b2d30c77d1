/*
 * Launches HomeActivity under Robolectric with native graphics and waits until the region spinner
 * has a selection and the lists of the first two ViewPager pages hold rows. It then prints the
 * chosen region, the tab titles with the selected one bracketed, and the names in page 0's list.
 * Last, it draws the whole window into a PNG. It asserts nothing.
 */
package com.elvator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Spinner;

import com.elvator.activity.HomeActivity;
import com.elvator.model.region.RegionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts ElvaTor on the stubs/ API server, as Android's launcher would, and reports what the
 * screen shows; a picture of it goes to target/elvator-screen.png. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElvaTorStart {

    @Test
    public void start() throws Exception {
        final HomeActivity activity = AppDriver.launch().get();
        final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // All three conditions must hold before printing: the RegionItem cast and getName below
        // need a selected item, and the names loop needs page 0's rows.
        AppDriver.waitFor("regions, genres and charts", () -> spinner.getSelectedItem() != null
                && AppDriver.list(AppDriver.page(activity, 0)).getAdapter().getItemCount() > 0
                && AppDriver.list(AppDriver.page(activity, 1)).getAdapter().getItemCount() > 0);

        System.out.println("Region: " + ((RegionItem) spinner.getSelectedItem()).getRegionItemSnippet().getName());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is wrapped in brackets, e.g. "Tabs: [Music] Top Charts Playlist
            // History" when position 0 is selected.
            titles.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println(titles);
        System.out.println("Music genres:");
        for (String name : AppDriver.names(AppDriver.list(AppDriver.page(activity, 0)))) {
            System.out.println("  " + name);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // createBitmap throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // no target folder exists there.
        File file = new File("target/elvator-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
