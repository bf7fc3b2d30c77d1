/*
 * Shows the songs of one stored playlist in a single-column list through
 * TopSongRecyclerViewAdapter. newInstance stores the playlist in the arguments and onCreate reads
 * it. update uses the playlist's id to query the database and replaces the shared list's contents.
 * update needs the adapter that onCreateView builds, so it works only after the view exists. The
 * fragment passes itself to the adapter together with the activity listener.
 */
package com.elvator.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.model.playlist.Playlist;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * The songs of one stored playlist; their menu offers "Remove".
 */
public class PlaylistSongsFragment extends AbstractFragment {

    private static final String ARG_PLAYLIST = "playlist";
    /**
     * Read from the arguments in onCreate; only its id is used, as the database key.
     */
    private Playlist mPlaylist;
    /**
     * Shared with the adapter and refilled in place, so the adapter keeps the same list object.
     */
    private final ArrayList<VideoItem> mVideoItems = new ArrayList<>();
    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    public PlaylistSongsFragment() {
    }

    public static PlaylistSongsFragment newInstance(Playlist playlist) {
        PlaylistSongsFragment fragment = new PlaylistSongsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLAYLIST, playlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs newInstance; otherwise there are no arguments and this line fails.
        mPlaylist = (Playlist) getArguments().getSerializable(ARG_PLAYLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topsong_list, container, false);
        ButterKnife.bind(this, view);
        // Always one column; this fragment takes no column-count argument.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // onAttach runs before onCreateView, so mListener already holds the activity if it
        // implements the interface.
        mTopSongRecyclerViewAdapter = new TopSongRecyclerViewAdapter(mVideoItems, mListener, this);
        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);
        update();
        return view;
    }

    /**
     * Reloads the playlist's songs from the database.
     */
    public void update() {
        mVideoItems.clear();
        // The songs come from the playlist with mPlaylist's id.
        mVideoItems.addAll(new DatabaseHandler(ElvaTorApplication.getContext()).getAllVideos(mPlaylist.getId()));
        mTopSongRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The songs are stored locally, so there is nothing to load from the network.
     */
    @Override
    public void networkStateChanged() {
    }
}
