// Stand-in for the YouTube Android Player API as this app calls it (no registry serves it):
// the player's view. initialize(key, listener) hands the listener a player; the player plays nothing
// but shows the id of the video it holds and reports loading, loaded and started to its state listener.
// With a failure set, initialize reports that failure instead.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    public YouTubeInitializationResult failure;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onInitializationFailure(YouTubePlayerView.this, failure);
                    return;
                }
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private String videoId;

        @Override
        public void loadVideo(final String id) {
            videoId = id;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id != videoId) {
                        return; // another video was loaded meanwhile
                    }
                    if (stateListener != null) {
                        stateListener.onLoading();
                    }
                    if (id == null || id.trim().isEmpty()) {
                        if (stateListener != null) {
                            stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                        return;
                    }
                    setText(id);
                    if (stateListener != null) {
                        stateListener.onLoaded(id);
                        stateListener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public void pause() {
            if (videoId != null) {
                setText(videoId + " (paused)");
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
