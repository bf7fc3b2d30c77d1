/*
 * Shows channel items as grid cells, drawn from a list that the calling fragment owns, where a
 * null entry becomes a progress row. getItemViewType returns a layout resource id,
 * onCreateViewHolder inflates that id, and one ViewHolder class wraps both layouts.
 * onBindViewHolder fills the title and the Picasso thumbnail of real items and sends taps to the
 * listener along with the owning fragment. Whoever changes the list must call a notify method
 * afterwards.
 */
package com.elvator.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.elvator.R;
import com.elvator.listener.OnListFragmentInteractionListener;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * Grid cells of channels (genres or artists). Keeps the caller's list; a null entry stands for the
 * loading row.
 */
public class GenreRecyclerViewAdapter extends RecyclerView.Adapter<GenreRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list, not a copy, so the fragment's adds and removes show up here once
     * it notifies the adapter.
     */
    private final ArrayList<VideoItem> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Handed to the listener with every tap, so the listener can tell which fragment the pick came
     * from.
     */
    private final Fragment mFragment;

    public GenreRecyclerViewAdapter(ArrayList<VideoItem> items, OnListFragmentInteractionListener listener, Fragment fragment) {
        mValues = items;
        mListener = listener;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so that the click listener reads the item of the latest bind, not
        // the one from when the holder was made.
        holder.mItem = mValues.get(position);
        // A null item is the loading row and has nothing to bind
        if (holder.mItem != null) {
            holder.tvName.setText(holder.mItem.getTitle());
            Picasso.with(holder.imgThumbnail.getContext())
                    .load(holder.mItem.getMediumThumbnailUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imgThumbnail);
            // A new listener on each bind; it reads holder.mItem at click time, so a recycled
            // holder reports its current item.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is whatever the fragment passed in, which can be null if the
                    // host activity does not implement the interface.
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem, mFragment);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with [a, b, null], positions 0 and 1 give fragment_genre and position 2
        // gives fragment_progress_item.
        return mValues.get(position) == null ? R.layout.fragment_progress_item : R.layout.fragment_genre;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        /**
         * Nullable because the loading layout shares this holder and has neither view.
         */
        @Nullable
        @BindView(R.id.imgThumbnail)
        ImageView imgThumbnail;

        @Nullable
        @BindView(R.id.tvName)
        TextView tvName;

        public VideoItem mItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mView = view;
        }
    }
}
