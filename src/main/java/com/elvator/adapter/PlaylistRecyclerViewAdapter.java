/*
 * Lists the stored playlists as rows that show the playlist name and a thumbnail. Each thumbnail
 * is looked up in the database every time a row is bound. A tap on a row goes to the listener. The
 * row's menu icon opens a context menu with a single delete entry. Picking it removes the row from
 * the shared list, refreshes the whole adapter, then passes the playlist and the entry's title to
 * the listener; the adapter itself only edits the list.
 */
package com.elvator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.elvator.R;
import com.elvator.app.ElvaTorApplication;
import com.elvator.database.DatabaseHandler;
import com.elvator.listener.OnListFragmentInteractionListener;
import com.elvator.model.playlist.Playlist;

import java.util.ArrayList;

/**
 * Rows of the stored playlists, each with its first song's thumbnail. Keeps the caller's list, so
 * a deleted row leaves that list too.
 */
public class PlaylistRecyclerViewAdapter extends RecyclerView.Adapter<PlaylistRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<Playlist> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Created once per adapter and queried on every bind, so scrolling runs one thumbnail query
     * per row shown.
     */
    private final DatabaseHandler mDatabaseHandler = new DatabaseHandler(ElvaTorApplication.getContext());

    public PlaylistRecyclerViewAdapter(ArrayList<Playlist> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.getName());
        // An empty playlist has no thumbnail ("") and shows the placeholder.
        String thumbnail = mDatabaseHandler.getFirstVideoOfPlaylist(holder.mItem.getId());
        // On this branch the placeholder is set directly, which also replaces any image a recycled
        // row was showing.
        if (thumbnail.isEmpty()) {
            holder.imgThumbnail.setImageResource(R.drawable.placeholder);
        } else {
            Picasso.with(holder.imgThumbnail.getContext())
                    .load(thumbnail)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imgThumbnail);
        }
        // Reads holder.mItem at click time, so a recycled row reports the playlist it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        public final View mView;

        @BindView(R.id.imgThumbnail)
        ImageView imgThumbnail;

        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.imgMenu)
        ImageView imgMenu;

        public Playlist mItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mView = view;
            // Makes this holder the icon's context-menu creator, so showContextMenu on the icon
            // ends up in onCreateContextMenu.
            imgMenu.setOnCreateContextMenuListener(this);
        }

        /**
         * A plain tap on the icon opens the menu, so no long press is needed.
         */
        @OnClick(R.id.imgMenu)
        void showMenu(View view) {
            view.showContextMenu();
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The entry's title is also the action string that onMenuItemClick later hands to the
            // listener.
            contextMenu.add(ElvaTorApplication.getContext().getString(R.string.menu_delete))
                    .setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Because mValues is the fragment's own list, this also removes the playlist there.
            // getAdapterPosition gives the row's current position, even after earlier deletions
            // have shifted it.
            mValues.remove(getAdapterPosition());
            PlaylistRecyclerViewAdapter.this.notifyDataSetChanged();
            // Passes mItem, which still holds the removed playlist, together with the title of the
            // chosen entry, for example the delete label.
            mListener.onListFragmentMenuInteraction(mItem, menuItem.getTitle().toString());
            // Returning false leaves the click unconsumed, so the menu's other click handling can
            // still run.
            return false;
        }
    }
}
