/*
 * Wraps the YouTube player fragment. onCreate starts player initialization with the API key, and
 * the player is kept once it is ready. setVideoId stores the id and cues it at once if a player
 * exists; otherwise onInitializationSuccess cues it later. Play and pause do nothing until the
 * player is ready.
 */
package com.elvator.fragment;

import android.os.Bundle;

import com.elvator.Utility.Constant;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The player at the top of the draggable panel.
 */
public class VideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {

    /**
     * Null until onInitializationSuccess runs.
     */
    private YouTubePlayer mPlayer;

    /**
     * The video to cue once the player is ready, when it was set before.
     */
    private String mVideoId;

    public VideoFragment() {
    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization reports back to this fragment through the OnInitializedListener methods.
        initialize(Constant.YOUTUBE_API_KEY, this);
    }

    public void setVideoId(String videoId) {
        // Stored even when the player exists, so a later initialization can still cue it.
        mVideoId = videoId;
        if (mPlayer != null) {
            mPlayer.cueVideo(videoId);
        }
    }

    public void playVideo() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    public void pauseVideo() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;
        // When the player was restored from saved state, cueing here is skipped so that the
        // restored state is kept.
        if (!wasRestored && mVideoId != null) {
            mPlayer.cueVideo(mVideoId);
        }
    }
}
