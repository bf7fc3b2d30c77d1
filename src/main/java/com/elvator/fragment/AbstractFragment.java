package com.elvator.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elvator.listener.OnListFragmentInteractionListener;
import com.elvator.listener.RecyclerOnScrollListener;
import com.elvator.model.video.VideoItem;

import java.util.ArrayList;

/**
 * Base of the list fragments: holds the activity as the listener of their rows while attached.
 */
public abstract class AbstractFragment extends Fragment {

    protected OnListFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called when the network is back, so the fragment loads again what it failed to load.
     */
    public abstract void networkStateChanged();

    /**
     * After a failed page, drops its loading row once the posted insert of that row has run, so
     * that scrolling to the end asks for the page again.
     */
    protected static void dropLoadingRow(final RecyclerView list, final ArrayList<VideoItem> items,
                                         final RecyclerOnScrollListener listener) {
        list.post(new Runnable() {
            @Override
            public void run() {
                if (items.remove(null)) {
                    list.getAdapter().notifyItemRemoved(items.size());
                }
                listener.setLoaded();
            }
        });
    }
}
