/*
 * Shows search results for a query in a RecyclerView and pages through them as the user scrolls.
 * updateQuery starts a first request with no page token. Each response replaces the list when it
 * was a first page or appends to it when it was a follow-up, and stores the next token and the
 * reported total. The scroll listener asks for the next page with that token and shows a null
 * entry as a loading row until the response or error arrives. networkStateChanged repeats the
 * request with the query and token as they stand, and responses rely on the list and adapter made
 * in onActivityCreated.
 */
package com.elvator.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.elvator.activity.HomeActivity;
import com.elvator.adapter.TopSongRecyclerViewAdapter;
import com.elvator.api.SingleDataLoadListener;
import com.elvator.api.ElvaTorApiManager;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

public class SearchFragment extends AbstractFragment {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Column count for the layout manager; stays 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;

    private TopSongRecyclerViewAdapter mTopSongRecyclerViewAdapter;

    /**
     * Items given to the adapter, with a null entry at the end while a follow-up page loads; each
     * edit is followed by a notify call.
     */
    private ArrayList<VideoItem> mVideoItems;

    /**
     * Query of the request in flight or last shown; responses for any other query are ignored.
     */
    private String mQuery;

    /**
     * Token for the next page from the last response; null before the first response and after the
     * last page.
     */
    private String mPageToken;

    private RecyclerOnScrollListener mRecyclerOnScrollListener;

    /**
     * Total result count from the last response, compared with the item count before another page
     * is requested.
     */
    private int mTotal;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    public SearchFragment() {
    }

    @SuppressWarnings("unused")
    public static SearchFragment newInstance(int columnCount) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SearchFragment", "onCreate");

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("SearchFragment", "onCreateView");

        // attachToRoot false leaves adding the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        ButterKnife.bind(this, view);

        // Set the layout manager
        Context context = view.getContext();
        // One column or fewer gives a vertical list; for example newInstance(3) gives a grid three
        // items wide.
        if (mColumnCount <= 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mRecyclerView.setLayoutManager(
                    new GridLayoutManager(context, mColumnCount));
        }

        return view;
    }

    public void updateQuery(String query) {
        // A query equal to the current one is ignored, so repeated submits don't reload; a new one
        // drops the old token so its response clears the list instead of appending.
        if (!query.equals(mQuery)) {
            mQuery = query;
            mPageToken = null;
            mProgressBar.setVisibility(View.VISIBLE);
            getSearchResult(query, mPageToken);
        }
    }

    @Override
    public void networkStateChanged() {
        // With a null token this reloads the first page of mQuery; otherwise it fetches again the
        // page after what is shown.
        mProgressBar.setVisibility(View.VISIBLE);
        getSearchResult(mQuery, mPageToken);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast holds for both managers set in onCreateView, since GridLayoutManager extends
        // LinearLayoutManager.
        mRecyclerOnScrollListener = new RecyclerOnScrollListener(
                (LinearLayoutManager) mRecyclerView.getLayoutManager()) {

            @Override
            public void onLoadMore(int current_page) {
                // Pages are requested only while fewer items are shown than the total the last
                // response reported.
                // A null token means the last page is shown, whatever the total says.
                if(mTopSongRecyclerViewAdapter.getItemCount() < mTotal && mPageToken != null) {
                    // The null entry stays until a follow-up response removes it or onError passes
                    // the list to dropLoadingRow.
                    mVideoItems.add(null);
                    // The notification is posted to run after the current scroll callback, since
                    // RecyclerView rejects adapter changes while it dispatches a scroll.
                    mRecyclerView.post(new Runnable() {
                        public void run() {
                            mTopSongRecyclerViewAdapter
                                    .notifyItemInserted(mVideoItems.size() - 1);
                        }
                    });
                    getSearchResult(mQuery, mPageToken);
                }
            }
        };

        mRecyclerView.addOnScrollListener(mRecyclerOnScrollListener);

        mVideoItems = new ArrayList<>();
        mTopSongRecyclerViewAdapter =
                new TopSongRecyclerViewAdapter(mVideoItems, mListener, this);
        mRecyclerView.setAdapter(mTopSongRecyclerViewAdapter);
    }

    private void getSearchResult(final String query, final String pageToken) {
        ElvaTorApiManager.getInstance().getSearchResult(query,
                pageToken,
                new SingleDataLoadListener<Video>() {
                    @Override
                    public void onDataLoad(Video result) {
                        // A page of an earlier query is dropped.
                        if (!TextUtils.equals(query, mQuery)) {
                            return;
                        }
                        // A non-null token means this was a follow-up page, so the loading row
                        // added by onLoadMore goes; there is none when no page was pending.
                        if (pageToken != null) {
                            // remove(null) drops the first null, and the loading row was appended
                            // last, so its old index equals the new size: 20 items plus the row
                            // give 21, then 20, and index 20 is reported removed.
                            if (mVideoItems.remove(null)) {
                                mTopSongRecyclerViewAdapter
                                        .notifyItemRemoved(mVideoItems.size());
                            }
                        } else {
                            mVideoItems.clear();
                            mTopSongRecyclerViewAdapter
                                    .notifyDataSetChanged();
                        }

                        // A null result still ends the load: the list stays cleared or trimmed,
                        // and the token and total keep their previous values.
                        if (result != null) {
                            mPageToken = result.getNextPageToken();
                            mTotal = result.getTotalResults();

                            mVideoItems.addAll(result.getVideoItem());
                            mTopSongRecyclerViewAdapter
                                    .notifyDataSetChanged();
                        }
                        mProgressBar.setVisibility(View.GONE);
                        // Reached for every response to the current query, with or without a
                        // result.
                        mRecyclerOnScrollListener.setLoaded();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mProgressBar.setVisibility(View.GONE);
                        dropLoadingRow(mRecyclerView, mVideoItems, mRecyclerOnScrollListener);
                        // isAdded is checked first because getResources throws once the fragment
                        // is detached; the snackbar appears only for the no-internet message.
                        if (isAdded() && errorMessage.equals(getResources().getString(R.string.api_no_internet)))
                            ((HomeActivity)getActivity()).showSnackbar();
                    }
                }
        );
    }
}
