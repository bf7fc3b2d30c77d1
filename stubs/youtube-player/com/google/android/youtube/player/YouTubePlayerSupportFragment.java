/*
 * Stand-in for the YouTube Android Player API, which is no served package and needs the YouTube
 * app on a device. It plays nothing: its view shows the cued video id and whether it plays or is
 * paused, so that the screen tells the player's state.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in: a fragment that hands a player to the listener given to initialize once its view is
 * created.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mListener;
    private TextView mScreen;
    private String mVideoId;
    private boolean mPlaying;

    private final YouTubePlayer mPlayer = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = false;
            show();
        }

        @Override
        public void play() {
            mPlaying = mVideoId != null;
            show();
        }

        @Override
        public void pause() {
            mPlaying = false;
            show();
        }
    };

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(inflater.getContext());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        show();
        return mScreen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mListener != null) {
            mListener.onInitializationSuccess(this, mPlayer, savedInstanceState != null);
        }
    }

    private void show() {
        if (mScreen != null) {
            mScreen.setText(mVideoId == null ? "" : mVideoId + (mPlaying ? "\nplaying" : "\npaused"));
        }
    }
}
