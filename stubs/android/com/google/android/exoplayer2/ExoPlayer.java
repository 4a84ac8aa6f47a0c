// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** The player's states and the listener of its events. */
public interface ExoPlayer {

  /** Nothing prepared, or a failure. */
  int STATE_IDLE = 1;
  /** Loading the current window; it cannot play yet. */
  int STATE_BUFFERING = 2;
  /** Able to play at once; it plays while playWhenReady is true. */
  int STATE_READY = 3;
  /** The last window has played to its end. */
  int STATE_ENDED = 4;

  /** Called on the thread that made the player. */
  interface EventListener {
    void onTimelineChanged(Timeline timeline, Object manifest, int reason);

    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onLoadingChanged(boolean isLoading);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onRepeatModeChanged(int repeatMode);

    void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

    void onPlayerError(ExoPlaybackException error);

    /** The position jumped, e.g. when one window of a concatenation ends and the next begins. */
    void onPositionDiscontinuity(int reason);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void onSeekProcessed();
  }
}
