/*
 * Shows the play history, read from the database into a list that this fragment owns and displays
 * through TopSongRecyclerViewAdapter. onCreateView builds the adapter over that list and then
 * loads it. updateHistory and clearHistory use the adapter, so they work only after the view has
 * been created. The column count in the arguments chooses between a linear list and a grid.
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
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * The History tab: the played songs, newest first; a pick plays one again.
 */
public class HistoryFragment extends AbstractFragment {

    /**
     * Arguments key that newInstance writes and onCreate reads.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * Final and shared with the adapter; reloads empty and refill it in place, so the adapter
     * keeps seeing the same list object.
     */
    private final ArrayList<VideoItem> mVideoItems = new ArrayList<>();
    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(int columnCount) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be made through newInstance; with the bare constructor,
        // getArguments() returns null.
        mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topsong_list, container, false);
        ButterKnife.bind(this, view);
        // A count of 1 or less gives a single-column list; 3 gives a three-column grid.
        mRecyclerView.setLayoutManager(mColumnCount <= 1 ? new LinearLayoutManager(view.getContext())
                : new GridLayoutManager(view.getContext(), mColumnCount));
        // onAttach runs before onCreateView, so mListener already holds the activity if it
        // implements the listener interface.
        mTopSongRecyclerViewAdapter = new TopSongRecyclerViewAdapter(mVideoItems, mListener, this);
        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);
        updateHistory();
        return view;
    }

    /**
     * Reloads the history from the database.
     */
    public void updateHistory() {
        mVideoItems.clear();
        // Uses a new handler with the application context on each reload.
        mVideoItems.addAll(new DatabaseHandler(ElvaTorApplication.getContext()).getHistory());
        mTopSongRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void clearHistory() {
        // Empties only the list on screen; the stored history is not touched here.
        mVideoItems.clear();
        mTopSongRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The history is stored locally, so there is nothing to load from the network.
     */
    @Override
    public void networkStateChanged() {
    }
}
