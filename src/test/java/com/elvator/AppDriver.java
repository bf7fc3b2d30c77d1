package com.elvator;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import youtube.stub.YouTubeDataApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric for the tests and the start: points it at the stubs/ API
 * server, launches HomeActivity as the launcher does and waits for what it loads.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the API server once per JVM; Constant reads the address when it is first loaded.
     */
    public static synchronized void startApi() throws Exception {
        if (System.getProperty("elvator.youtube.api") == null) {
            System.setProperty("elvator.youtube.api", YouTubeDataApiServer.start().getBaseUrl());
        }
    }

    public static ActivityController<HomeActivity> launch() throws Exception {
        startApi();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * Launches the app and waits until the genres and the charts have loaded.
     */
    public static HomeActivity launchLoaded() throws Exception {
        final HomeActivity activity = launch().get();
        waitFor("genres and charts", () -> list(page(activity, 0)).getAdapter().getItemCount() > 0
                && list(page(activity, 1)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, the background loads delivering on it.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static Fragment page(HomeActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    public static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.list);
    }

    /**
     * The names that the list's adapter shows, row by row; the loading row has none.
     */
    @SuppressWarnings("unchecked")
    public static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.tvName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a laid-out row.
     */
    public static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Opens a laid-out row's menu and picks the entry with that title.
     */
    public static void menu(RecyclerView list, int position, String title) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgMenu).performClick();
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (title.equals(entries.getAdapter().getItem(i).toString())) {
                entries.performItemClick(entries.getChildAt(i), i, i);
            }
        }
        idle();
    }

    /**
     * Lets the draggable panel slide to where it was sent.
     */
    public static void settle(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View draggable = activity.findViewById(R.id.draggable_view);
        for (int i = 0; i < 100; i++) {
            draggable.computeScroll();
        }
    }

    /**
     * Scrolls to the last row, which asks for the next page.
     */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
