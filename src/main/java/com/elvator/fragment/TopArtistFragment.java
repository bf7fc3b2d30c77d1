/*
 * Loads a genre channel's popular artists from the API and shows them in a three-column grid
 * through GenreRecyclerViewAdapter. onCreateView only binds the views and sets the grid.
 * onActivityCreated builds the list and the adapter, then starts the first load by calling
 * networkStateChanged. That same method is called again when the network comes back. A successful
 * result replaces the list's contents. A failure hides the progress bar and, for the no-internet
 * message while the fragment is attached, asks HomeActivity for a snackbar.
 */
package com.elvator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.activity.HomeActivity;
import com.elvator.adapter.GenreRecyclerViewAdapter;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * The popular artists of a genre channel, in a grid; a pick opens the artist's top tracks.
 */
public class TopArtistFragment extends AbstractFragment {

    private static final String ARG_CHANNEL = "channel";

    private VideoItem mChannel;

    /**
     * Null until onActivityCreated, so networkStateChanged must not run before that point.
     */
    private ArrayList<VideoItem> mArtists;

    private GenreRecyclerViewAdapter mGenreRecyclerViewAdapter;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    public TopArtistFragment() {
    }

    public static TopArtistFragment newInstance(VideoItem channel) {
        TopArtistFragment fragment = new TopArtistFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannel = (VideoItem) getArguments().getSerializable(ARG_CHANNEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_list, container, false);
        ButterKnife.bind(this, view);
        // Always three columns, whatever the screen.
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mArtists = new ArrayList<>();
        // The listener was set in onAttach, which runs before onActivityCreated.
        mGenreRecyclerViewAdapter = new GenreRecyclerViewAdapter(mArtists, mListener, this);
        mRecyclerView.setAdapter(mGenreRecyclerViewAdapter);
        // The first load uses the same path as a reload after the network returns.
        networkStateChanged();
    }

    @Override
    public void networkStateChanged() {
        // Shown for every request; both callbacks hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        ElvaTorApiManager.getInstance().getPopularArtist(mChannel.getId(), new SingleDataLoadListener<Video>() {

            @Override
            public void onDataLoad(Video result) {
                // A null result leaves the previous artists on screen and only hides the progress
                // bar.
                if (result != null) {
                    // Clearing first means a reload replaces the artists instead of appending
                    // duplicates.
                    mArtists.clear();
                    mArtists.addAll(result.getVideoItem());
                    mGenreRecyclerViewAdapter.notifyDataSetChanged();
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                // isAdded is checked first because getResources needs an attached fragment. The
                // error is matched by its text against the no-internet string, and the cast
                // requires the host activity to be HomeActivity.
                if (isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet))) {
                    ((HomeActivity) getActivity()).showSnackbar();
                }
            }
        });
    }
}
