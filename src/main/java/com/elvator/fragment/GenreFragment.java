/*
 * Shows the channels of a genre in a grid or a list and loads them in pages of ten. getGenres
 * fetches the genre data and keeps the channel ids of its first item as the full id list.
 * getGenreDetails then fetches details for one slice of those ids at a time, and the scroll
 * listener's onLoadMore asks for the next slice. mChannelList is the adapter's backing list, so
 * each change to it is followed by an adapter notification. Loading starts only once a region
 * preference is stored, and starts again when that preference changes while resumed or when the
 * network state changes.
 */
package com.elvator.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.Utility.Constant;
import com.elvator.activity.HomeActivity;
import com.elvator.adapter.GenreRecyclerViewAdapter;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.app.ElvaTorApplication;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class GenreFragment extends AbstractFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Columns for the layout manager: 1 or less gives a single list, and more gives a grid. It
     * stays 3 when no arguments are set.
     */
    private int mColumnCount = 3;
    private RecyclerOnScrollListener mRecyclerOnScrollListener;
    private GenreRecyclerViewAdapter mGenreRecyclerViewAdapter;
    /**
     * Ids of every channel of the genre, in the order received; slices of it are sent to
     * getGenreDetails.
     */
    private ArrayList<String> mChannels;
    /**
     * Holds the loaded channels, plus a trailing null while a later page is loading.
     */
    private ArrayList<VideoItem> mChannelList;
    /**
     * Number of channel ids in mChannels; it bounds each slice and is where onLoadMore stops.
     */
    private int mTotal;
    /**
     * Page size, the number of channel ids requested per getGenreDetails call.
     */
    private int mLimit = 10;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GenreFragment() {
    }

    @SuppressWarnings("unused")
    public static GenreFragment newInstance(int columnCount) {
        GenreFragment fragment = new GenreFragment();
        Bundle args = new Bundle();
        // The count travels in the arguments bundle, so it is restored when the system recreates
        // the fragment through the empty constructor.
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, and 0 selects the single-column layout in
            // onCreateView.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_list, container, false);
        // Binding must come before mRecyclerView is touched, because it fills both @BindView
        // fields from the inflated view.
        ButterKnife.bind(this, view);

        Context context = view.getContext();
        if (mColumnCount <= 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast holds for both layout choices, since GridLayoutManager extends
        // LinearLayoutManager.
        mRecyclerOnScrollListener = new RecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                // Paging stops once the adapter holds as many rows as there are channel ids.
                if (mGenreRecyclerViewAdapter.getItemCount() < mTotal) {
                    // The null row marks the pending page. getGenreDetails removes it as the last
                    // item when the page arrives, and networkStateChanged looks for it to retry.
                    mChannelList.add(null);
                    // The notification is posted because RecyclerView does not accept adapter
                    // changes while it is dispatching a scroll callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mGenreRecyclerViewAdapter.notifyItemInserted(mChannelList.size() - 1);
                        }
                    });
                    // Example with page 3 and 25 ids: start is 20 and end is min(30, 25) = 25, so
                    // ids 20 to 24 are requested.
                    int start_index = (current_page - 1) * mLimit;
                    int end_index = (start_index + mLimit) > mTotal ? mTotal : (start_index + mLimit);
                    Log.i("OnScrollListener","start index "+ start_index + " end index"+end_index);
                    getGenreDetails(mChannels.subList(start_index,end_index),current_page);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);
        // The list and adapter must exist before any request, because the callbacks of getGenres
        // and getGenreDetails write to them.
        mChannelList = new ArrayList<>();
        mGenreRecyclerViewAdapter = new GenreRecyclerViewAdapter(mChannelList, mListener,this);
        mRecyclerView.setAdapter(mGenreRecyclerViewAdapter);
        // Without a stored region nothing loads here; onSharedPreferenceChanged starts loading
        // once a region is set.
        String regionCode = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).getString(Constant.PREFERENCE_REGION_KEY,null);
        if(regionCode != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            getGenres();
        }
    }

    @Override
    public void networkStateChanged() {
        String regionCode = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).getString(Constant.PREFERENCE_REGION_KEY,null);
        if(regionCode != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            // On page 1 the whole genre list is fetched again; on a later page only the slice for
            // the current page is requested again, while its loading row shows that it failed.
            if(mRecyclerOnScrollListener.getPage() == 1)
                getGenres();
            else if(mChannelList.contains(null)){
                // Same slice bounds as in onLoadMore, taken from the listener's current page.
                int start_index = (mRecyclerOnScrollListener.getPage() - 1) * mLimit;
                int end_index = (start_index + mLimit) > mTotal ? mTotal : (start_index + mLimit);
                Log.i("OnScrollListener","start index "+ start_index + " end index"+end_index);
                getGenreDetails(mChannels.subList(start_index,end_index),mRecyclerOnScrollListener.getPage());
            }
            else
                mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getGenres(){
        ElvaTorApiManager.getInstance().getGenres(new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                if(result != null){
                    // Only the first item's channels are used. On an empty item list, mChannels
                    // keeps whatever it held before.
                    if(!result.getVideoItem().isEmpty())
                        mChannels = result.getVideoItem().get(0).getChannels();
                    if(mChannels != null && !mChannels.isEmpty()){
                        mTotal = mChannels.size();
                        Log.i("getGenres","channel size " +mChannels.size());
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The page counter is reset so that later onLoadMore pages count from this
                        // new id list, and the value getPage then returns is passed on as the
                        // current page.
                        mRecyclerOnScrollListener.resetPage();
                        // Example: with 7 ids the first slice is subList(0, 7); with 25 ids it is
                        // subList(0, 10).
                        getGenreDetails(mChannels.subList(0,Math.min(mLimit, mTotal)),mRecyclerOnScrollListener.getPage());
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                // isAdded is checked first, so getResources and getActivity run only while
                // attached. Only the no-internet message shows the snackbar; other errors just
                // hide the progress bar.
                if(isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet))) {
                    ((HomeActivity)getActivity()).showSnackbar();
                }
            }
        });
    }

    private void getGenreDetails(List<String> channels, final int currentPage){
        Log.i("GenreFragment","getGenreDetails page "+currentPage);
        // The slice becomes one comma-separated string; ids a, b and c give "a,b,c".
        String channelId = TextUtils.join(",",channels);
        ElvaTorApiManager.getInstance().getChannels(channelId,new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                if(result != null){
                    // Page 1 replaces everything shown. A later page instead drops the trailing
                    // null row that onLoadMore added.
                    if(currentPage == 1) {
                        mChannelList.clear();
                        mGenreRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    else{
                        mChannelList.remove(mChannelList.size()-1);
                        // After removal, size() equals the removed row's old index. With 10
                        // channels plus the null row, index 10 is removed and reported.
                        mGenreRecyclerViewAdapter.notifyItemRemoved(mChannelList.size());
                    }
                    List<VideoItem> channelList = result.getVideoItem();
                    // Results are put back into the order of the requested ids. With a request of
                    // b,a, b sorts first; an id missing from the slice gets indexOf -1 and sorts
                    // before all others.
                    Collections.sort(channelList, new Comparator<VideoItem>() {
                        @Override
                        public int compare(VideoItem videoItem, VideoItem t1) {
                            return channels.indexOf(videoItem.getId()) - channels.indexOf(t1.getId());
                        }
                    });
                    mChannelList.addAll(channelList);
                    mGenreRecyclerViewAdapter.notifyDataSetChanged();
                    // Lets the scroll listener ask for another page; it is reached only when a
                    // result arrived.
                    mRecyclerOnScrollListener.setLoaded();
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                if(isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet))) {
                    ((HomeActivity)getActivity()).showSnackbar();
                }
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i("Top Songs","onSharedPreferenceChanged "+key);
        // Only a region change reloads, and it restarts from the genre list.
        if(key.equals(Constant.PREFERENCE_REGION_KEY)){
            mProgressBar.setVisibility(View.VISIBLE);
            getGenres();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while resumed, so region changes made while paused are
        // not seen by this method.
        PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
