package com.elvator.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elvator.listener.OnListFragmentInteractionListener;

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
}
