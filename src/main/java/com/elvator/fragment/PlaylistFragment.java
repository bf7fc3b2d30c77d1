/*
 * Shows the stored playlists, read from the database into a list that this fragment owns and that
 * PlaylistRecyclerViewAdapter shares. update replaces the list's contents and notifies the
 * adapter. update needs the adapter that onCreateView builds, so it works only after the view
 * exists. Deleting through the adapter's menu removes entries from this same list. The column
 * count in the arguments chooses a linear list or a grid.
 */
package com.elvator.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvator.R;
import com.elvator.adapter.PlaylistRecyclerViewAdapter;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.model.playlist.Playlist;

import java.util.ArrayList;

/**
 * The Playlist tab: the stored playlists, oldest first.
 */
public class PlaylistFragment extends AbstractFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * The adapter's delete entry removes items from this list directly, and update refills it in
     * place.
     */
    private final ArrayList<Playlist> mPlaylists = new ArrayList<>();
    private PlaylistRecyclerViewAdapter mPlaylistRecyclerViewAdapter;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance(int columnCount) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs newInstance; with the bare constructor, getArguments() returns null.
        mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topsong_list, container, false);
        ButterKnife.bind(this, view);
        // A count of 1 or less gives a linear list; a larger count gives a grid with that many
        // columns.
        mRecyclerView.setLayoutManager(mColumnCount <= 1 ? new LinearLayoutManager(view.getContext())
                : new GridLayoutManager(view.getContext(), mColumnCount));
        // mListener was set in onAttach, which runs before onCreateView.
        mPlaylistRecyclerViewAdapter = new PlaylistRecyclerViewAdapter(mPlaylists, mListener);
        mRecyclerView.setAdapter(mPlaylistRecyclerViewAdapter);
        update();
        return view;
    }

    /**
     * Reloads the playlists from the database.
     */
    public void update() {
        mPlaylists.clear();
        // "ASC" is the sort argument passed to the query; per the class note, it gives the oldest
        // playlist first.
        mPlaylists.addAll(new DatabaseHandler(ElvaTorApplication.getContext()).getAllPlaylist("ASC"));
        mPlaylistRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Playlists are local, so there is nothing to load from the network.
     */
    @Override
    public void networkStateChanged() {
    }
}
