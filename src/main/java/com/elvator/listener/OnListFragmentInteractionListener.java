package com.elvator.listener;

import android.support.v4.app.Fragment;

import com.elvator.api.ElvaTorEntity;
import com.elvator.model.playlist.Playlist;

/**
 * <p> Interface for interactions on RecyclerView items between Fragment and Activity. </p>
 */
public interface OnListFragmentInteractionListener {
    /**
     * Notify the interaction on the given Elvator entity item on the recycler view.
     *
     * @param elvaTorEntity - The given ElvaTorEntity to be interacted.
     * @param adapterFragment    - The adapter fragment that the ElvaTorEntity is.
     * @see com.elvator.api.ElvaTorEntity
     */
    void onListFragmentInteraction(ElvaTorEntity elvaTorEntity, Fragment adapterFragment);

    /**
     * Notify the interaction on the given menu of Elvator entity on the recycler view.
     *
     * @param elvaTorEntity - The given ElvaTorEntity to be interacted.
     * @param menuItemName       - The menu name.
     * @see com.elvator.api.ElvaTorEntity
     */
    void onListFragmentMenuInteraction(ElvaTorEntity elvaTorEntity,
                                       String menuItemName);

    /**
     * Notify the interaction on the given playlist on the recycler view.
     *
     * @param playlist - The given PlayList item to be interacted.
     * @see com.elvator.model.playlist.Playlist
     */
    void onListFragmentInteraction(Playlist playlist);

    /**
     * Notify the interaction on the given menu of playlist item on the recycler view.
     *
     * @param playlist     - The given PlayList item to apply the menu interaction.
     * @param menuItemName - The menu name.
     * @see com.elvator.model.playlist.Playlist
     */
    void onListFragmentMenuInteraction(Playlist playlist, String menuItemName);

}
