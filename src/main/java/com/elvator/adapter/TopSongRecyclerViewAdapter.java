/*
 * Shows a list of videos in a RecyclerView, where a null entry in the list stands for a loading
 * row drawn with the progress layout. getItemViewType picks the layout id, onCreateViewHolder
 * inflates it, and onBindViewHolder fills real items with title, formatted duration, view count
 * and thumbnail. Row taps and context-menu choices go to the shared listener, along with the
 * owning fragment or the chosen menu title. Inside a PlaylistSongsFragment the menu also offers
 * removal, which deletes the item from the list the adapter shares with its caller.
 */
package com.elvator.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.elvator.R;
import com.elvator.app.ElvaTorApplication;
import com.elvator.fragment.PlaylistSongsFragment;
import com.elvator.listener.OnListFragmentInteractionListener;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopSongRecyclerViewAdapter extends RecyclerView.Adapter<TopSongRecyclerViewAdapter.ViewHolder> {

    /**
     * An ISO 8601 duration's hours, minutes and seconds, each optional.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /**
     * The caller's list is held by reference, so items added or removed elsewhere appear once the
     * adapter is notified.
     */
    private final ArrayList<VideoItem> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Passed back with row taps, and checked to decide whether the context menu offers removal.
     */
    private final Fragment mFragment;

    public TopSongRecyclerViewAdapter(ArrayList<VideoItem> items, OnListFragmentInteractionListener listener,Fragment fragment) {
        mValues = items;
        mListener = listener;
        mFragment=fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id from getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Set even for the loading row, where the item is null.
        holder.mItem = mValues.get(position);
        // A null item is the loading row and has nothing to bind
        if (mValues.get(position)!=null){
            holder.tvName.setText(mValues.get(position).getTitle());

            // Turn an ISO 8601 duration such as PT4M13S into 4:13, PT4M5S into 4:05 and PT1H2M into
            // 1:02:00
            String sTime = mValues.get(position).getDuration();
            // A string that does not match, such as P1DT2H, is shown unchanged. A bare PT matches
            // with every group empty and becomes 0:00.
            Matcher matcher = DURATION.matcher(sTime);
            if (matcher.matches()) {
                int hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
                int minutes = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
                int seconds = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
                // The hour part is dropped when zero, so PT45S gives hours 0, minutes 0, seconds
                // 45 and prints 0:45.
                sTime = hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                        : String.format(Locale.US, "%d:%02d", minutes, seconds);
            }


            holder.tvDuration.setText(sTime);

            int count = mValues.get(position).getViewCount();

            // The count is passed into a formatted string resource rather than shown as a bare
            // number.
            holder.tvViews.setText(holder.tvViews.getContext().getResources().getString(R.string.view_count, count));

            // The placeholder drawable shows until the thumbnail URL finishes loading.
            Picasso.with(holder.imgThumbnail.getContext())
                    .load(mValues.get(position).getMediumThumbnailUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imgThumbnail);

            // Set again on each bind because holders are reused. The handler reads holder.mItem at
            // tap time, so it reports the item bound last.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.

                    if (null != mListener) {

                        mListener.onListFragmentInteraction(holder.mItem,mFragment);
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
        // The returned layout id doubles as the view type, and null entries get the progress
        // layout.
        return mValues.get(position)==null ? R.layout.fragment_progress_item : R.layout.fragment_topsong;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        public final View mView;

        @Nullable
        @BindView(R.id.imgThumbnail)
        ImageView imgThumbnail;

        @Nullable
        @BindView(R.id.tvName)
        TextView tvName;

        @Nullable
        @BindView(R.id.imgMenu)
        ImageView imgMenu;

        @Nullable
        @BindView(R.id.tvDuration)
        TextView tvDuration;

        @Nullable
        @BindView(R.id.tvViews)
        TextView tvViews;

        @Nullable
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;

        /**
         * Null when this holder shows the loading row.
         */
        public VideoItem mItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mView = view;
            // Views missing from the inflated layout stay null, so each one is checked before use.
            if (imgMenu!=null) {
                imgMenu.setOnCreateContextMenuListener(this);
            }
            if (tvDuration != null) {
                for (Drawable drawable : tvDuration.getCompoundDrawables()) {
                    if (drawable != null) {
                        // SRC_IN keeps each icon's shape but paints it fully gray.
                        drawable.setColorFilter(ContextCompat.getColor(ElvaTorApplication.getContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }

        @Optional
        @OnClick(R.id.imgMenu)
        void showMenu(View view){
            view.showContextMenu();
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            MenuItem itemFavorite = contextMenu.add(ElvaTorApplication.getContext().getResources().getString(R.string.menu_favorite));
            itemFavorite.setOnMenuItemClickListener(this);
            MenuItem itemAddPlaylist = contextMenu.add(ElvaTorApplication.getContext().getResources().getString(R.string.menu_add_playlist));
            itemAddPlaylist.setOnMenuItemClickListener(this);
            // Removal is offered only when the list belongs to a playlist.
            if (mFragment instanceof PlaylistSongsFragment) {
                MenuItem itemRemove = contextMenu.add(ElvaTorApplication.getContext().getString(R.string.menu_remove));
                itemRemove.setOnMenuItemClickListener(this);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            Log.i("Top Songs","onMenuItemClick "+ getAdapterPosition());
            // Menu items are told apart by title, so the menu strings must differ from one
            // another.
            if (menuItem.getTitle().equals(ElvaTorApplication.getContext().getString(R.string.menu_remove))) {
                // Removes the entry from the shared list and redraws every row.
                mValues.remove(getAdapterPosition());
                TopSongRecyclerViewAdapter.this.notifyDataSetChanged();
            }
            // Every choice, removal included, is reported with this row's item and the chosen
            // title.
            mListener.onListFragmentMenuInteraction(mItem,menuItem.getTitle().toString());
            // Returning false leaves the click unconsumed, so the menu's default handling may
            // still run.
            return false;
        }
    }
}
