/*
 * Lists a channel's top songs in a RecyclerView and pages through them while scrolling. Loading
 * takes two requests: getTopTrack turns the channel's id into a playlist id, then getPlaylistItems
 * fetches pages of that playlist, the first with a null token. Each page response replaces the
 * list for a first page or appends for a follow-up, storing the next token and the total the
 * scroll listener checks before asking for more, with a null entry shown as a loading row
 * meanwhile. The first load starts in onActivityCreated, and networkStateChanged resumes from
 * whichever of the two steps applies.
 */
package com.elvator.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.elvator.activity.HomeActivity;
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

public class TopSongFragment extends AbstractFragment {

    /**
     * Bundle key holding the serialized channel item.
     */
    private static final String ARG_CHANNEL = "channel";

    /**
     * Playlist id found by getTopTrack; set before any page of the playlist is requested.
     */
    private String mPlaylistId;

    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;

    /**
     * Channel whose top songs are listed; null when newInstance got no channel, which turns off
     * all loading.
     */
    private VideoItem mChannel;

    /**
     * Items given to the adapter, with a null entry at the end while a follow-up page loads.
     */
    private ArrayList<VideoItem> mVideoItems;

    /**
     * Token for the next page; null until the first page arrives and again after the last page.
     */
    private String mPageToken;

    private RecyclerOnScrollListener mRecyclerOnScrollListener;

    /**
     * Total item count reported by the last page, checked before another page is requested.
     */
    private int mTotal;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    public TopSongFragment() {
    }

    @SuppressWarnings("unused")
    public static TopSongFragment newInstance(VideoItem channel) {
        TopSongFragment fragment = new TopSongFragment();
        // Without a channel no arguments are set, so onCreate leaves mChannel null.
        if(channel != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_CHANNEL, channel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TopSongFragment", "onCreate");

        if (getArguments() != null) {
            // Reads back the item newInstance stored under ARG_CHANNEL.
            mChannel = (VideoItem) getArguments().getSerializable(ARG_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("TopSongFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_topsong_list, container, false);

        ButterKnife.bind(this, view);

        // Set the layout manager
        Context context = view.getContext();
        // Always a linear list, which the cast in onActivityCreated relies on.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerOnScrollListener = new RecyclerOnScrollListener(
                (LinearLayoutManager) mRecyclerView.getLayoutManager()) {

            @Override
            public void onLoadMore(int current_page) {
                // Pages are requested only while fewer items are shown than the total the last
                // page reported.
                // A null token means the last page is shown, whatever the total says.
                if(mTopSongRecyclerViewAdapter.getItemCount() < mTotal && mPageToken != null) {
                    // The null entry stays until a follow-up response removes it or onError passes
                    // the list to dropLoadingRow.
                    mVideoItems.add(null);
                    // Posted to run after the current scroll callback, since RecyclerView rejects
                    // adapter changes while it dispatches a scroll.
                    mRecyclerView.post(new Runnable() {
                        public void run() {
                            mTopSongRecyclerViewAdapter
                                    .notifyItemInserted(mVideoItems.size() - 1);
                        }
                    });
                    // A non-null token only exists after getTopTrack succeeded, so mPlaylistId is
                    // set here.
                    getPlaylistItems(mPlaylistId, mPageToken);
                }
            }
        };

        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);

        mVideoItems = new ArrayList<>();
        mTopSongRecyclerViewAdapter =
                new TopSongRecyclerViewAdapter(mVideoItems, mListener, this);

        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);

        // The first load starts only after the list and adapter exist, because its callback writes
        // to both. A fragment made without a channel has nothing to load.
        if (mChannel != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            getTopTrack(mChannel.getId());
        }
    }

    @Override
    public void networkStateChanged() {
        // Nothing was ever requested without a channel, so there is nothing to retry.
        if (mChannel == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // A null token means no page has arrived or the last page is shown, so the lookup restarts
        // from the channel and the whole list is reloaded; otherwise the next playlist page is
        // fetched again.
        if(mPageToken == null) {
            getTopTrack(mChannel.getId());
        } else {
            getPlaylistItems(mPlaylistId, mPageToken);
        }
    }

    private void getTopTrack(String channelId) {
        ElvaTorApiManager.getInstance().getTopTrack(channelId,
                new SingleDataLoadListener<String>() {
                    @Override
                    public void onDataLoad(String result) {
                        // getTopTrack runs only while mPageToken is null, so this first page
                        // request clears the list when it returns.
                        if (result != null) {
                            mPlaylistId = result;
                            getPlaylistItems(mPlaylistId, mPageToken);
                        } else {
                            // No playlist id ends the load without touching the list.
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mProgressBar.setVisibility(View.GONE);
                        // isAdded is checked first because getResources throws once the fragment
                        // is detached; the snackbar appears only for the no-internet message.
                        if (isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet)))
                            ((HomeActivity)getActivity()).showSnackbar();
                    }
                }
        );
    }

    private void getPlaylistItems(final String playlistId, final String pageToken) {
        ElvaTorApiManager.getInstance().getPlaylistItems(playlistId, pageToken,
                new SingleDataLoadListener<Video>() {
                    @Override
                    public void onDataLoad(Video result) {
                        // A non-null token means a follow-up page, whose loading row goes; there is
                        // none when no page was pending.
                        if(pageToken != null) {
                            // The loading row was appended last, so its old index equals the new
                            // size: 20 items plus the row give 21, then 20, and index 20 is
                            // reported removed.
                            if(mVideoItems.remove(null)) {
                                mTopSongRecyclerViewAdapter
                                        .notifyItemRemoved(mVideoItems.size());
                            }
                        } else {
                            mVideoItems.clear();
                            mTopSongRecyclerViewAdapter
                                    .notifyDataSetChanged();
                        }

                        // A null result still ends the load, and the token and total keep their
                        // previous values.
                        if(result != null) {
                            mPageToken = result.getNextPageToken();
                            mTotal = result.getTotalResults();

                            mVideoItems.addAll(result.getVideoItem());
                            mTopSongRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        mProgressBar.setVisibility(View.GONE);
                        // Called after every successful page response, with or without a result.
                        mRecyclerOnScrollListener.setLoaded();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mProgressBar.setVisibility(View.GONE);
                        // A failed page hides the progress bar and hands the list, view and
                        // listener to dropLoadingRow before the snackbar check.
                        dropLoadingRow(mRecyclerView, mVideoItems, mRecyclerOnScrollListener);
                        if (isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet)))
                            ((HomeActivity)getActivity()).showSnackbar();
                    }
                }
        );
    }
}
