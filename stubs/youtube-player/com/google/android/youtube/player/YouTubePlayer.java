/*
 * Stand-in for the YouTube Android Player API, which is no served package and needs the YouTube
 * app on a device. It holds only the members that ElvaTor calls; see YouTubePlayerSupportFragment.
 */
package com.google.android.youtube.player;

/**
 * Stand-in: the player that the fragment hands to its listener.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void pause();

    /**
     * Stand-in: what hands out a player.
     */
    interface Provider {
    }

    /**
     * Stand-in: told when the player is ready.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }
}
