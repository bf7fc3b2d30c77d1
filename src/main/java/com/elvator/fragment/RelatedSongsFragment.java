/*
 * Shows a paged list of videos related to one video. Nothing loads until setVideoId is called; it
 * clears the token and requests the first page. After that, the scroll listener's onLoadMore
 * requests later pages with the next page token from the last response. mVideoItems is the
 * adapter's backing list, in which a trailing null stands for a page still loading. Responses for
 * a video other than the current mVideoId are ignored, so switching videos mid-request leaves the
 * new list untouched.
 */
package com.elvator.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.activity.HomeActivity;
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class RelatedSongsFragment extends AbstractFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RecyclerOnScrollListener mRecyclerOnScrollListener;
    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;
    private ArrayList<VideoItem> mVideoItems;
    /**
     * Video whose related list is shown. It is set only through setVideoId and compared with each
     * response's video id.
     */
    private String mVideoId;
    /**
     * Next page token from the last response; null asks for the first page.
     */
    private String mPageToken;
    /**
     * Total result count from the last response, compared with the adapter's row count in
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
    public RelatedSongsFragment() {
    }

    @SuppressWarnings("unused")
    public static RelatedSongsFragment newInstance() {
        RelatedSongsFragment fragment = new RelatedSongsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relatedsongs_list, container, false);
        ButterKnife.bind(this, view);

        Context context = view.getContext();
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
                    // Null row for the pending page, removed when that page arrives.
                    mVideoItems.add(null);
                    // Posted so the adapter is not notified while RecyclerView is dispatching the
                    // scroll callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mTopSongRecyclerViewAdapter.notifyItemInserted(mVideoItems.size() - 1);
                        }
                    });
                    loadRelatedVideoList(mVideoId, mPageToken);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);
        mVideoItems = new ArrayList<>();
        mTopSongRecyclerViewAdapter = new TopSongRecyclerViewAdapter(mVideoItems , mListener,this);
        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);
    }

    @Override
    public void networkStateChanged() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Retries with the current token, so a failed later page is requested again and a failed
        // first page is reloaded.
        loadRelatedVideoList(mVideoId,mPageToken);
    }

    /**
     * Call this only after onCreateView and onActivityCreated: it uses mProgressBar, and the
     * response uses the scroll listener, the list and the adapter.
     */
    public void setVideoId(String videoId){
        mVideoId = videoId;
        // Clearing the token makes the request a first page, which replaces any previous video's
        // list.
        mPageToken = null;
        mProgressBar.setVisibility(View.VISIBLE);
        loadRelatedVideoList(mVideoId,mPageToken);
    }

    private void loadRelatedVideoList(String videoId, final String pageToken){
        ElvaTorApiManager.getInstance().getRelatedVideo(videoId,pageToken,new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                // A page of a video that is no longer shown is dropped.
                if(!TextUtils.equals(videoId, mVideoId)) {
                    return;
                }
                if(pageToken != null){
                    // Only the loading row goes; there is none when no page was pending.
                    if(mVideoItems.remove(null)) {
                        // After removal, size() is the removed row's old index. With 15 videos
                        // plus the null row, row 15 is reported.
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
                // Not reached for a stale response, because that returns earlier without touching
                // the list.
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
}
