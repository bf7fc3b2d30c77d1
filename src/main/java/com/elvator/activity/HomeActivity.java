/*
 * Runs the app's main screen: a four-tab pager (music genres, top charts, playlists, history), a
 * toolbar with a region spinner and search, a stack of detail fragments in a container above the
 * pager, and a draggable video panel. Fragments report clicks through the list-interaction
 * callbacks, which push detail fragments onto the back stack, start playback in the panel, or
 * change the database. Back-stack changes, page changes and panel state changes all feed into
 * updateMenu and shouldDisplayHomeUp, which decide which tabs, spinner, title and menu items are
 * visible. Region choices and the favorites row id live in default shared preferences.
 */
package com.elvator.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.elvator.R;
import com.elvator.Utility.Constant;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.api.ElvaTorEntity;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.fragment.AbstractFragment;
import com.elvator.fragment.GenreFragment;
import com.elvator.fragment.HistoryFragment;
import com.elvator.fragment.MusicFragment;
import com.elvator.fragment.PlaylistFragment;
import com.elvator.fragment.PlaylistSongsFragment;
import com.elvator.fragment.PopularSongFragment;
import com.elvator.fragment.RelatedSongsFragment;
import com.elvator.fragment.SearchFragment;
import com.elvator.fragment.TopArtistFragment;
import com.elvator.fragment.TopSongFragment;
import com.elvator.fragment.VideoFragment;
import com.elvator.helper.NetworkUtility;
import com.elvator.listener.OnListFragmentInteractionListener;
import com.elvator.model.playlist.Playlist;
import com.elvator.model.region.Region;
import com.elvator.model.region.RegionItem;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for fragment list clicks, pager page changes and back-stack
 * changes, so those three event sources all route into the methods below.
 */
public class HomeActivity extends AppCompatActivity implements OnListFragmentInteractionListener,
        ViewPager.OnPageChangeListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Creates the four pager fragments. It is kept so the pager keeps its adapter for the
     * activity's lifetime.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @BindView(R.id.fragmentContainer)
    FrameLayout mFragmentContainer;
    @BindView(R.id.container)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.draggable_panel)
    DraggablePanel mDraggablePanel;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;

    /**
     * Stays null until the region list first loads. The snackbar retry uses that null to decide
     * whether to fetch regions again.
     */
    private SpinnerAdapter mSpinnerAdapter;
    /**
     * Top fragment of the draggable panel, created in initializeDraggablePanel. Playback calls go
     * through this reference.
     */
    private VideoFragment mVideoFragment;
    /**
     * Bottom fragment of the draggable panel. It is given the same video id as the top one.
     */
    private RelatedSongsFragment mRelatedSongsFragment;

    /**
     * Set in onCreateOptionsMenu. updateMenu and shouldDisplayHomeUp read items from it, so they
     * need the options menu to exist first.
     */
    private Menu mMenu;
    /**
     * Built once in initializeView with indefinite length. It stays up until its retry action is
     * pressed.
     */
    private Snackbar mSnackbar;

    /**
     * Supplies region items to the toolbar spinner and shows each item's snippet name. The helper
     * lets the drop-down inflate with the theme of the context it was given, which is the
     * toolbar's context in getRegionList.
     */
    private static class SpinnerAdapter extends ArrayAdapter<RegionItem> implements
            ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper mDropDownHelper;

        /**
         * The objects array is the full region list. Positions in the spinner map one-to-one onto
         * it.
         */
        public SpinnerAdapter(Context context, RegionItem[] objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
            mDropDownHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        /**
         * Reuses convertView when the spinner recycles a row. Only a fresh row is inflated through
         * the themed helper, and both paths then overwrite text1 with the region name.
         */
        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            if (convertView == null) {
                // Inflate the drop down using the helper's LayoutInflater
                LayoutInflater inflater = mDropDownHelper.getDropDownViewInflater();
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            } else {
                view = convertView;
            }
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItem(position).getRegionItemSnippet().getName());
            return view;
        }

        /**
         * Lets the base adapter build or recycle the simple_list_item_1 row. It then replaces the
         * default toString text with the region's snippet name.
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setText(getItem(position).getRegionItemSnippet().getName());
            return textView;
        }

        /**
         * Theme get and set are delegated to the helper, which applies them when getDropDownView
         * inflates new rows.
         */
        @Override
        public Resources.Theme getDropDownViewTheme() {
            return mDropDownHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            mDropDownHelper.setDropDownViewTheme(theme);
        }
    }

    /**
     * The order here matters. Views must be bound before anything touches them. The pager and
     * snackbar are set up before the panel, and the region request comes last, because its
     * callback fills the spinner bound earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // A search intent can also arrive in onCreate. handleIntent only acts when the container
        // already holds a SearchFragment.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        initializeView();
        setListener();
        initializeDraggablePanel();
        getRegionList();
    }

    /**
     * Search submissions come back to this activity as new intents. This path sends the query to
     * the visible SearchFragment without creating the activity again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Wires the toolbar, pager, tabs and snackbar. It also registers the activity for back-stack
     * changes, so shouldDisplayHomeUp and updateMenu run after every push or pop.
     */
    private void initializeView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // With four pages, a limit of three keeps every page's fragment alive once created. This
        // means findFragmentByTag lookups by page position keep finding them when other tabs are
        // shown.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // Tab 0 starts tinted with the primary color because it is the page shown first. Tabs 1 to
        // 3 start gray, and the selection listener below swaps the tints from then on.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    mTabLayout.getTabAt(i).setIcon(R.drawable.ic_music_note_white_24dp);
                    mTabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.colorPrimary),
                            PorterDuff.Mode.SRC_IN);
                    break;
                case 1:
                    mTabLayout.getTabAt(i).setIcon(R.drawable.ic_stars_white_24dp);
                    mTabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.gray),
                            PorterDuff.Mode.SRC_IN);
                    break;
                case 2:
                    mTabLayout.getTabAt(i).setIcon(R.drawable.ic_playlist_play_white_24dp);
                    mTabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.gray),
                            PorterDuff.Mode.SRC_IN);
                    break;
                case 3:
                    mTabLayout.getTabAt(i).setIcon(R.drawable.ic_history_white_24dp);
                    mTabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.gray),
                            PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
        // Recolors the icon of a tab that gains or loses selection. Reselecting a tab leaves its
        // color as it is.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.colorPrimary);
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.gray);
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mDraggablePanel = findViewById(R.id.draggable_panel);

        // Clicking a Snackbar action dismisses the Snackbar. So the retry handler decides whether
        // to show it again.
        mSnackbar = Snackbar
                .make(mainContent, getResources().getString(R.string.snackbar_no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.snackbar_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Fetches regions again only if the first load never built an adapter.
                        // Then it asks whichever fragment is in front to reload for the new
                        // network state.
                        if (NetworkUtility.isNetworkAvailable()) {
                            if (mSpinnerAdapter == null) {
                                getRegionList();
                            }

                            // The fragment in front is, in order of priority: the panel's bottom
                            // fragment when the panel is maximized; the top of the detail
                            // container when the back stack is not empty; otherwise the current
                            // pager page.
                            if (mDraggablePanel.getVisibility() == View.VISIBLE && mDraggablePanel.isMaximized()) {
                                AbstractFragment fragmentDraggable = (AbstractFragment) getSupportFragmentManager().findFragmentById(R.id.second_view);
                                fragmentDraggable.networkStateChanged();
                            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                AbstractFragment fragment = (AbstractFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                                fragment.networkStateChanged();
                            } else {
                                // FragmentPagerAdapter tags the fragments it creates as
                                // "android:switcher:" plus the pager's view id, a colon, and the
                                // item position. For example, page 2 of the container gets tag
                                // android:switcher:<container id>:2.
                                AbstractFragment fragment = (AbstractFragment) getSupportFragmentManager()
                                        .findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
                                fragment.networkStateChanged();
                            }
                        } else {
                            // Still offline, so the dismissed snackbar is shown again after 1000
                            // ms. The user keeps a retry button until the network returns.
                            Handler handler = new Handler();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSnackbar.show();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * Lets fragments raise the no-internet snackbar without stacking a second show call over one
     * that is already visible.
     */
    public void showSnackbar() {
        if (!mSnackbar.isShown())
            mSnackbar.show();
    }

    private void setListener() {
    }

    /**
     * Hooks search into this activity. The SearchView uses this component's searchable info, so
     * submitted queries come back here as ACTION_SEARCH intents. Expanding search opens a
     * SearchFragment in the detail container, and collapsing it closes that fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Links the SearchView to the searchable configuration of this activity. Recent-query
        // suggestions and submitted queries both go through the search manager.
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getComponentName()));
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // A suggestion row's text comes from the SUGGEST_COLUMN_TEXT_1 column of the
                // suggestions cursor. Passing true submits it at once, so it follows the same
                // intent path as a typed query.
                Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                int indexColumnSuggestion = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                searchView.setQuery(cursor.getString(indexColumnSuggestion), true);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Clearing focus hides the keyboard. Returning false leaves the SearchView to do its
            // default submit, which sends the search intent back to this activity.
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Expanding and collapsing the search action view decide whether a SearchFragment sits on
        // top of the detail container.
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Checks the current container fragment first, so expanding search twice
                        // does not stack a second SearchFragment. The new one is added with the
                        // back stack, so back or collapse removes it.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                        if (!(fragment instanceof SearchFragment)) {
                            mFragmentContainer.setVisibility(View.VISIBLE);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragmentContainer, SearchFragment.newInstance(1))
                                    .addToBackStack(null)
                                    .commit();
                        }
                        return true;
                    }

                    // On collapse, the up arrow reflects whether back-stack entries remain. A
                    // maximized panel is only minimized. Otherwise the SearchFragment is popped,
                    // but only if it is the fragment on top.
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        boolean canBack;
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            canBack = true;
                        } else {
                            canBack = false;
                        }
                        getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
                        if (mDraggablePanel.getVisibility() == View.VISIBLE && mDraggablePanel.isMaximized()) {
                            mDraggablePanel.minimize();
                        } else {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                            if (fragment instanceof SearchFragment) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                        return true;
                    }
                });

        mMenu = menu;
        return true;
    }

    /**
     * Shows each menu item only on its own tab. Add-playlist appears on tab 2 when no detail
     * fragment is open, search on tabs 0 and 1, and delete-history on tab 3. It needs mMenu, which
     * onCreateOptionsMenu sets.
     */
    private void updateMenu() {
        if (mViewPager.getCurrentItem() == 2 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mMenu.findItem(R.id.action_playlist_add).setVisible(true);
        } else {
            mMenu.findItem(R.id.action_playlist_add).setVisible(false);
        }

        if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1) {
            mMenu.findItem(R.id.action_search).setVisible(true);
        } else {
            mMenu.findItem(R.id.action_search).setVisible(false);
        }

        if (mViewPager.getCurrentItem() == 3) {
            mMenu.findItem(R.id.action_delete_history).setVisible(true);
        } else {
            mMenu.findItem(R.id.action_delete_history).setVisible(false);
        }
    }

    /**
     * Both custom items open dialogs. Every item, these included, is still passed to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_playlist_add) {
            // A null video means the new playlist is only created, with no video added to it.
            createPlaylistAddDialog(null);
        }

        if (id == R.id.action_delete_history) {
            createHistoryDeleteDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses what a list click does from the kind of fragment that sent it. Genre and top-artist
     * clicks open a detail fragment, with the item's title as its tag; shouldDisplayHomeUp later
     * shows that tag as the toolbar title. Any other source is treated as a video to play.
     */
    @Override
    public void onListFragmentInteraction(ElvaTorEntity item, Fragment fragment) {
        if (fragment instanceof GenreFragment) {
            mFragmentContainer.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentContainer, MusicFragment.newInstance((VideoItem) item), ((VideoItem) item).getTitle())
                    .addToBackStack(null)
                    .commit();
        } else if (fragment instanceof TopArtistFragment) {
            mFragmentContainer.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentContainer, TopSongFragment.newInstance((VideoItem) item), ((VideoItem) item).getTitle())
                    .addToBackStack(null)
                    .commit();
        } else {
            // Every other sender is expected to pass a VideoItem. This branch plays it in the
            // panel and records it in history.
            VideoItem videoItem = (VideoItem) item;
            Log.i("HomeActivity", "data" + videoItem.getId());

            //Draggable Panel
            mDraggablePanel.setVisibility(View.VISIBLE);
            // Setting the video ids relies on initializeDraggablePanel having created both
            // fragments.
            //video list playing
            mVideoFragment.setVideoId(videoItem.getId());
            mRelatedSongsFragment.setVideoId(videoItem.getId());
            // Maximizing plays the video at once, so the video is set first.
            mDraggablePanel.maximize();

            // Records the played video with its title, duration, view count, id and all five
            // thumbnail sizes in the history table.
            DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
            db.addHistory(videoItem.getTitle(), videoItem.getDuration(), videoItem.getViewCount(),
                    videoItem.getId(), videoItem.getDefaultThumbnailUrl(),
                    videoItem.getMediumThumbnailUrl(), videoItem.getHighThumbnailUrl(),
                    videoItem.getStandardThumbnailUrl(), videoItem.getMaxResThumbnailUrl());
            // Runs the page-selection refresh again for the current tab. If history is showing, it
            // reloads and includes the video just added.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    /**
     * The menu argument is compared with localized resource strings, so callers must pass exactly
     * those strings. Any text that matches none of them does nothing.
     */
    @Override
    public void onListFragmentMenuInteraction(final ElvaTorEntity item, String menu) {
        Log.i("HomeActivity", "onListFragmentMenuInteraction" + ((VideoItem) item).getTitle());

        if (menu.equals(getResources().getString(R.string.menu_add_playlist))) {
            createPlaylistDialog((VideoItem) item);
        } else if (menu.equals(getResources().getString(R.string.menu_remove))) {
            DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
            db.deleteVideo((VideoItem) item);
        } else if (menu.equals(getResources().getString(R.string.menu_favorite))) {
            DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
            // The favorites playlist row id is read from preferences, and 0 is used if none is
            // stored. addVideo returns false when the video is not added, which the toast below
            // reports.
            int rowId = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).getInt(Constant.PREFERENCE_FAVORITE_ID_KEY, 0);
            boolean isAdded = db.addVideo(rowId, (VideoItem) item);
            if (!isAdded) {
                Toast.makeText(this, getResources().getString(R.string.toast_video_favorited), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens a playlist's songs as a detail fragment. The playlist name becomes the tag, which
     * shouldDisplayHomeUp shows as the toolbar title.
     */
    @Override
    public void onListFragmentInteraction(Playlist item) {
        mFragmentContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragmentContainer, PlaylistSongsFragment.newInstance(item), item.getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Only the delete entry is handled. The playlist is removed from the database, and no list
     * refresh is triggered here.
     */
    @Override
    public void onListFragmentMenuInteraction(Playlist item, String menu) {
        if (menu.equals(getResources().getString(R.string.menu_delete))) {
            DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
            db.deletePlaylist(item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Also called directly after history or playlist changes to refresh the current page. It does
     * more than react to swipes.
     */
    @Override
    public void onPageSelected(int position) {

        updateMenu();

        // The region spinner only makes sense on the genre and chart tabs, and only while no
        // detail fragment covers the pager.
        if ((position == 0 || position == 1) && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mSpinner.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.GONE);
        }

        // Reloads the history or playlist page from the database each time it is selected. Since
        // those fragments are kept offscreen, their data would otherwise stay as first loaded.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        if (fragment instanceof HistoryFragment) {
            HistoryFragment historyFragment = (HistoryFragment) fragment;
            historyFragment.updateHistory();
        }
        if (fragment instanceof PlaylistFragment) {
            PlaylistFragment playlistFragment = (PlaylistFragment) fragment;
            playlistFragment.update();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Back first shrinks a maximized video panel. Only after that does it pop detail fragments or
     * leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDraggablePanel.getVisibility() == View.VISIBLE && mDraggablePanel.isMaximized()) {
            mDraggablePanel.minimize();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the region list asynchronously and fills the spinner. It chooses an initial selection
     * from the stored region code, or from the device locale the first time. After that, it saves
     * each new choice back to preferences.
     */
    private void getRegionList() {
        ElvaTorApiManager.getInstance().getRegionData(new SingleDataLoadListener<Region>() {
            @Override
            public void onDataLoad(Region result) {
                // A null result leaves the spinner empty and mSpinnerAdapter null, so the snackbar
                // retry can try again.
                if (result != null) {
                    ArrayList<RegionItem> regionItemsList = result.getRegionItemsList();

                    // The ArrayAdapter constructor takes an array, so the list is copied into one
                    // of the same size.
                    RegionItem[] regionItems = new RegionItem[regionItemsList.size()];
                    regionItemsList.toArray(regionItems);

                    // The toolbar's context gives the drop-down the toolbar's theme through
                    // ThemedSpinnerAdapter.
                    mSpinnerAdapter = new SpinnerAdapter(
                            mToolbar.getContext(), regionItems);
                    mSpinner.setAdapter(mSpinnerAdapter);

                    // A null code means no region has been chosen yet. This is the only case where
                    // the locale is consulted and a code is written before the user picks
                    // anything.
                    String regionCode = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext())
                            .getString(Constant.PREFERENCE_REGION_KEY, null);
                    if (regionCode == null) {
                        String country;
                        if (!(Locale.getDefault().getCountry().isEmpty())) {
                            country = Locale.getDefault().getCountry();
                        } else {
                            country = Constant.DEFAULT_COUNTRY;
                        }
                        // With no stored region, this selects the locale's country wherever it
                        // is in the list, else "US". If neither code appears, nothing is selected
                        // and the locale code is still stored.
                        regionCode = country;
                        for (int i = 0; i < mSpinnerAdapter.getCount(); i++) {
                            if (country.equals(mSpinnerAdapter.getItem(i).getRegionItemSnippet().getGl())) {
                                mSpinner.setSelection(i, false);
                                regionCode = country;
                                break;
                            } else if (Constant.DEFAULT_COUNTRY.equals(mSpinnerAdapter.getItem(i).getRegionItemSnippet().getGl())) {
                                mSpinner.setSelection(i, false);
                                regionCode = Constant.DEFAULT_COUNTRY;
                            }
                        }
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(Constant.PREFERENCE_REGION_KEY, regionCode);
                        editor.commit();
                    } else {
                        // With a stored code, the entry whose code matches is selected without
                        // animation. Entries with a null code are skipped, and if none match the
                        // spinner keeps its default first position.
                        for (int i = 0; i < mSpinnerAdapter.getCount(); i++) {
                            if (mSpinnerAdapter.getItem(i).getRegionItemSnippet().getGl() != null) {
                                if (mSpinnerAdapter.getItem(i).getRegionItemSnippet().getGl().equals(regionCode)) {
                                    mSpinner.setSelection(i, false);
                                }
                            }
                        }
                    }

                    // Attached after the initial selection is set. Each later pick writes the
                    // selected item's code under the region preference key.
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(Constant.PREFERENCE_REGION_KEY, ((RegionItem) parent.getSelectedItem()).getRegionItemSnippet().getGl());
                            editor.commit();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

            // A failed request leaves the spinner unset. The snackbar retry loads regions again
            // while mSpinnerAdapter is still null.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Method that initializes the DraggablePanel widget
     */
    private void initializeDraggablePanel() {
        // The panel needs the fragment manager, both fragments and its listener in place before
        // initializeView builds it. onListFragmentInteraction also relies on these two fields
        // being set here.
        mVideoFragment = VideoFragment.newInstance();
        mRelatedSongsFragment = RelatedSongsFragment.newInstance();
        mDraggablePanel.setFragmentManager(getSupportFragmentManager());
        mDraggablePanel.setTopFragment(mVideoFragment);
        mDraggablePanel.setBottomFragment(mRelatedSongsFragment);
        hookDraggablePanelListeners();
        mDraggablePanel.initializeView();
    }

    /**
     * Helper method that link the draggable panel with other widgets adding some callbacks to
     * get notified about the draggable panel state.
     */
    private void hookDraggablePanelListeners() {
        // Ties playback and the action bar to the panel's state. Maximizing plays and hides the
        // bar, minimizing shows the bar, and closing to either side pauses.
        mDraggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                // The video id must already be set, which onListFragmentInteraction does before
                // calling maximize.
                mVideoFragment.playVideo();
                getSupportActionBar().hide();

            }

            @Override
            public void onMinimized() {
                getSupportActionBar().show();
                // On minimize, an open playlist-songs list reloads from the database.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (fragment instanceof PlaylistSongsFragment) {
                    ((PlaylistSongsFragment) fragment).update();
                }
            }

            @Override
            public void onClosedToLeft() {
                // Swiping the panel away only pauses the video. The fragments stay in the panel
                // for the next maximize.
                mVideoFragment.pauseVideo();
            }

            @Override
            public void onClosedToRight() {
                mVideoFragment.pauseVideo();
            }
        });
    }

    /**
     * Shows a single-choice list of saved playlists followed by a "new playlist" entry. OK adds
     * the video to the checked playlist, or opens the create dialog when the last entry is
     * checked.
     */
    private void createPlaylistDialog(final VideoItem videoItem) {
        final DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
        // Playlists come back in descending order. The position of each label in the dialog
        // matches its index in this list.
        final ArrayList<Playlist> playlistList = db.getAllPlaylist("DESC");
        // An extra entry always goes at the end, so the list is never empty. With no saved
        // playlists, the preselected position 0 is the new-playlist entry.
        playlistList.add(new Playlist(getResources().getString(R.string.new_playlist), "No Comment"));
        // One label per entry, in playlistList's order, so a checked position maps back to it.
        String[] playlistStrings = new String[playlistList.size()];
        for (int i = 0; i < playlistStrings.length; i++) {
            playlistStrings[i] = playlistList.get(i).toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.menu_add_playlist))
                .setSingleChoiceItems(playlistStrings, 0, null)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The last entry creates a new playlist
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // For example, with three saved playlists the list has four entries.
                        // Position 3 opens the create dialog, and positions 0 to 2 add to the
                        // matching stored playlist's id.
                        if (position == playlistList.size() - 1) {
                            createPlaylistAddDialog(videoItem);
                        } else {
                            Playlist playlist = playlistList.get(position);
                            // A false result means the video was not added to this playlist, which
                            // the toast shows as "already exists".
                            boolean isAdded = db.addVideo(playlist.getId(), videoItem);
                            if (!isAdded) {
                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.toast_video_exist), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Adapter for single-choice dialog rows. It shows each playlist's name in black on the
     * select_dialog_singlechoice layout.
     */
    private class PlaylistDialogListAdapter extends ArrayAdapter<Playlist> {

        public PlaylistDialogListAdapter(Context context, List<Playlist> objects) {
            super(context, android.R.layout.select_dialog_singlechoice, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getName());
            view.setTextColor(getResources().getColor(android.R.color.black));
            return view;
        }
    }

    /**
     * Asks for a new playlist name and saves it. The video is added to the new playlist when one
     * is given; a null video, as from the options menu, only creates the playlist.
     */
    private void createPlaylistAddDialog(final VideoItem videoItem) {
        LayoutInflater li = LayoutInflater.from(ElvaTorApplication.getContext());
        // No parent is passed, because the dialog sets the view as its content.
        View promptsView = li.inflate(R.layout.dialog_playlist, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.edtDialogUserInput);

        userInput.setTextColor(getResources().getColor(android.R.color.black));
        // The dialog is not cancelable, so only OK or Cancel close it. Both clear the input.
        alertDialogBuilder
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.dialog_new_playlist_title))
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A name that is blank after trimming is ignored. A non-blank name
                                // is saved untrimmed.
                                if (!(userInput.getText().toString().trim().isEmpty())) {
                                    DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());
                                    // addPlaylist returns the new row id as a long. It is cast to
                                    // int to serve as the playlist id for addVideo below.
                                    int rowId = (int) db.addPlaylist(new Playlist(userInput.getText().toString(), "no comments"));
                                    // Refreshes the current tab, so an open playlist page shows
                                    // the new playlist at once.
                                    onPageSelected(mViewPager.getCurrentItem());
                                    if (videoItem != null) {
                                        boolean isAdded = db.addVideo(rowId, videoItem);
                                        if (!isAdded) {
                                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.toast_video_exist), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                userInput.setText("");
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                userInput.setText("");
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Up removes the top detail fragment, and onBackStackChanged then resets the toolbar and tabs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Log.i("onSupportNavigateUp", "here");
        getSupportFragmentManager().popBackStack();
        return super.onSupportNavigateUp();
    }

    /**
     * Each push or pop of a detail fragment changes the up arrow, tab visibility, title and menu
     * items. Both update methods run here.
     */
    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
        updateMenu();
    }

    /**
     * Switches the toolbar between pager mode and detail mode. In detail mode the tabs and spinner
     * are hidden and the top fragment's tag is the title. In pager mode the tabs show, and the
     * spinner shows again on tabs 0 and 1. Needs mMenu to be set.
     */
    public void shouldDisplayHomeUp() {
        boolean canBack;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            canBack = true;
        } else {
            canBack = false;
        }
        // While search is expanded, the up arrow stays hidden even with back-stack entries, which
        // keeps it consistent with the collapse handler.
        if (MenuItemCompat.isActionViewExpanded(mMenu.findItem(R.id.action_search))) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        }
        if (canBack) {
            mTabLayout.setVisibility(View.GONE);
            mSpinner.setVisibility(View.GONE);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The container's top fragment must be an AbstractFragment. Its tag, the title or
            // playlist name given when it was added, becomes the toolbar title.
            AbstractFragment fragment = (AbstractFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            getSupportActionBar().setTitle(fragment.getTag());
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1) {
                mSpinner.setVisibility(View.VISIBLE);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Back on the playlist tab after a detail fragment closes, the list is reloaded, since
            // songs or playlists may have changed while it was hidden.
            if (mViewPager.getCurrentItem() == 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
                if (fragment instanceof PlaylistFragment) {
                    ((PlaylistFragment) fragment).update();
                }
            }
        }
    }

    /**
     * Builds a fixed set of four pages. Each position's fragment is created only when the pager
     * first asks for it, and it is then found again by its switcher tag.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 map to genre, popular songs, playlists and history. Any other position
         * gives null, which getCount keeps out of range.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = GenreFragment.newInstance(3);
                    break;
                case 1:
                    fragment = PopularSongFragment.newInstance();
                    break;
                case 2:
                    fragment = PlaylistFragment.newInstance(1);
                    break;
                case 3:
                    fragment = HistoryFragment.newInstance(1);
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle, and the tab icon setup
            // in initializeView.
            return 4;
        }

        /**
         * The tab titles are localized strings, in the same order as the fragments in getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.menu_music);
                    break;
                case 1:
                    title = getResources().getString(R.string.menu_top_charts);
                    break;
                case 2:
                    title = getResources().getString(R.string.menu_playlist);
                    break;
                case 3:
                    title = getResources().getString(R.string.menu_history);
                    break;
                default:
                    title = null;
            }
            return title;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * Handles only search intents. The query is saved to recent suggestions and passed to the
     * SearchFragment if one is on top of the container.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.i("handleIntent", "query: " + query);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    SearchHistoryProvider.AUTHORITY, SearchHistoryProvider.MODE);
            // Saving the query lets the SearchView offer it later as a suggestion through
            // SearchHistoryProvider.
            suggestions.saveRecentQuery(query, null);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).updateQuery(query);
            }
        }
    }

    /**
     * Asks before wiping history. On OK it deletes all history rows and empties the history page
     * if it is the current tab.
     */
    private void createHistoryDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_history_msg)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DatabaseHandler db = new DatabaseHandler(ElvaTorApplication.getContext());

                        db.deleteHistory();

                        // The delete item only shows on tab 3, so the current page here is
                        // normally the history fragment. It is cleared directly rather than
                        // reloaded.
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":"
                                + mViewPager.getCurrentItem());
                        if (fragment instanceof HistoryFragment) {
                            ((HistoryFragment) fragment).clearHistory();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
