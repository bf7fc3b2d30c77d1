/*
 * Shows a paged list of popular videos in the video category titled Music. getVideoCategories
 * looks up that category's id, and getTopSongs then loads the first page with a null page token.
 * Each response stores the next page token and the total count, and the scroll listener's
 * onLoadMore requests the next page with that token. mVideoItems is the adapter's backing list, in
 * which a trailing null stands for a page still loading. A region change while resumed, or a
 * network change, restarts the chain from the step still needed.
 */
package com.elvator.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.app.ElvaTorApplication;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class PopularSongFragment extends AbstractFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private RecyclerOnScrollListener mRecyclerOnScrollListener;
    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;
    /**
     * Adapter's backing list: the loaded videos, plus a null row while a further page is loading.
     */
    private ArrayList<VideoItem> mVideoItems;
    /**
     * Id of the Music category. It stays null until getVideoCategories finds it, and
     * networkStateChanged uses it to choose where to restart.
     */
    private String mVideoCategoryId;
    /**
     * Token for the next page, from the last response. Null requests the first page, and after a
     * response it means there are no more pages.
     */
    private String mPageToken;
    /**
     * Total result count reported by the last response, compared with the adapter's row count in
     * onLoadMore.
     */
    private int mTotal;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PopularSongFragment() {
    }

    @SuppressWarnings("unused")
    public static PopularSongFragment newInstance() {
        PopularSongFragment fragment = new PopularSongFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("TopSongFragment","onCreateView");
        View view = inflater.inflate(R.layout.fragment_topsong_list, container, false);
        ButterKnife.bind(this, view);

        Context context = view.getContext();
        // Only a LinearLayoutManager is used, which matches the cast in onActivityCreated.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerOnScrollListener = new RecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                // A null token means the last page is shown, whatever the total says.
                if(mTopSongRecyclerViewAdapter.getItemCount() < mTotal && mPageToken != null) {
                    // Null row for the pending page. getTopSongs removes it on success, and the
                    // list is handed to dropLoadingRow on error.
                    mVideoItems.add(null);
                    // Posted so the adapter is not notified while RecyclerView is dispatching the
                    // scroll callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mTopSongRecyclerViewAdapter.notifyItemInserted(mVideoItems.size() - 1);
                        }
                    });
                    getTopSongs(mVideoCategoryId, mPageToken);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);
        mVideoItems = new ArrayList<>();
        mTopSongRecyclerViewAdapter = new TopSongRecyclerViewAdapter(mVideoItems , mListener,this);
        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);
        // Loading waits for a stored region; onSharedPreferenceChanged starts it once one is set.
        String regionCode = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).getString(Constant.PREFERENCE_REGION_KEY,null);
        if(regionCode != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            getVideoCategories();
        }
    }

    @Override
    public void networkStateChanged() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Before the category is known, the lookup is retried. Afterwards the page for the current
        // token is requested again, which is the first page while mPageToken is null.
        if(mVideoCategoryId == null)
            getVideoCategories();
        else
            getTopSongs(mVideoCategoryId,mPageToken);
    }

    private void getTopSongs(String videoCategoryId, final String pageToken){
        ElvaTorApiManager.getInstance().getTopSongs(videoCategoryId,pageToken,new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                // A non-null token means a follow-up page, so its results are appended. A null
                // token means the first page, which replaces the whole list.
                if(pageToken != null){
                    // Only the loading row goes; there is none when no page was pending.
                    if(mVideoItems.remove(null)) {
                        // After removal, size() is the removed row's old index. With 20 videos
                        // plus the null row, row 20 is reported.
                        mTopSongRecyclerViewAdapter.notifyItemRemoved(mVideoItems.size());
                    }
                }
                else{
                    mVideoItems.clear();
                    mTopSongRecyclerViewAdapter.notifyDataSetChanged();
                }
                if(result != null) {
                    // The new token and total drive the next check in onLoadMore.
                    mPageToken = result.getNextPageToken();
                    mTotal = result.getTotalResults();
                    mVideoItems.addAll(result.getVideoItem());
                    mTopSongRecyclerViewAdapter.notifyDataSetChanged();
                }
                mProgressBar.setVisibility(View.GONE);
                // This is called whether or not a result arrived, so the scroll listener can ask
                // again.
                mRecyclerOnScrollListener.setLoaded();
            }

            @Override
            public void onError(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                // A failed page still has its null row in the list, so the list and the scroll
                // listener are handed to the inherited dropLoadingRow.
                dropLoadingRow(mRecyclerView, mVideoItems, mRecyclerOnScrollListener);
                if(isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet))) {
                    ((HomeActivity)getActivity()).showSnackbar();
                }
            }
        });
    }

    private void getVideoCategories(){
        ElvaTorApiManager.getInstance().getVideoCategories(new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                if(result != null){
                    ArrayList<VideoItem> categoryList = result.getVideoItem();
                    for(VideoItem category : categoryList){
                        // The first category titled exactly Music is used, and the return ends the
                        // loop there. Without a match, nothing further loads.
                        if(category.getTitle().equals("Music")){
                            mVideoCategoryId = category.getId();
                            // The page counter and the token are reset, so the request below loads
                            // a fresh first page that replaces the list.
                            mRecyclerOnScrollListener.resetPage();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mPageToken = null;
                            getTopSongs(mVideoCategoryId, mPageToken);
                            return;
                        }
                    }
                }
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
        // Only a region change reloads, and it restarts from the category lookup.
        if(key.equals(Constant.PREFERENCE_REGION_KEY)){
            mProgressBar.setVisibility(View.VISIBLE);
            getVideoCategories();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so region changes made while paused are not seen by this
        // fragment.
        PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
