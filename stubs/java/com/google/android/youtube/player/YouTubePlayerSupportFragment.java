// Stand-in for the YouTube Android Player API's support-library player fragment: no video is played,
// its view is a TextView naming the video the player was asked to show.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private static final String STATE_VIDEO_ID = "stand_in_video_id";

    private YouTubePlayer.OnInitializedListener mPendingListener;
    private StandInPlayer mPlayer;
    private String mRestoredVideoId;
    private TextView mTextView;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Reports success with the stand-in player once this fragment has its view (at once if it has). */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPendingListener = listener;
        if (mTextView != null) {
            deliver();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRestoredVideoId = savedInstanceState.getString(STATE_VIDEO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTextView = new TextView(inflater.getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        mTextView.setPadding(pad, pad, pad, pad);
        return mTextView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPlayer != null) {
            mPlayer.updateText();
        }
        if (mPendingListener != null) {
            deliver();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayer != null && mPlayer.videoId != null) {
            outState.putString(STATE_VIDEO_ID, mPlayer.videoId);
        }
    }

    @Override
    public void onDestroyView() {
        mTextView = null;
        super.onDestroyView();
    }

    private void deliver() {
        YouTubePlayer.OnInitializedListener listener = mPendingListener;
        mPendingListener = null;
        boolean wasRestored = false;
        if (mPlayer == null) {
            mPlayer = new StandInPlayer();
            if (mRestoredVideoId != null) {
                mPlayer.videoId = mRestoredVideoId;
                mRestoredVideoId = null;
                wasRestored = true;
            }
            mPlayer.updateText();
        }
        listener.onInitializationSuccess(this, mPlayer, wasRestored);
    }

    private class StandInPlayer implements YouTubePlayer {
        String videoId;
        boolean fullscreen;
        OnFullscreenListener fullscreenListener;

        void updateText() {
            if (mTextView != null) {
                mTextView.setText(videoId == null ? "YouTube video" : "YouTube video: " + videoId);
            }
        }

        @Override
        public void cueVideo(String id) {
            videoId = id;
            updateText();
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            updateText();
        }

        @Override
        public void play() {
            // Nothing plays in the stand-in; the view keeps naming the cued video.
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        /**
         * Empty in this stub, whereas the real player shows or hides its fullscreen button.
         */
        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        /**
         * Ignored here, whereas the real player changes its fullscreen handling by these flags.
         */
        @Override
        public void addFullscreenControlFlag(int controlFlag) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
