package com.elvator.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling: when the last row comes into view and no page is loading, moves to the next
 * page and asks for it. Pages count from 1.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLinearLayoutManager;
    private int mPage = 1;
    private boolean mLoading;

    public RecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = mLinearLayoutManager.getItemCount();
        // An empty list has no last row yet.
        if (!mLoading && itemCount > 0
                && mLinearLayoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            mPage++;
            mLoading = true;
            onLoadMore(mPage);
        }
    }

    public abstract void onLoadMore(int current_page);

    public void setLoaded() {
        mLoading = false;
    }

    public void resetPage() {
        mPage = 1;
    }

    public int getPage() {
        return mPage;
    }
}
