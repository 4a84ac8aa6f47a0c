/*
 * Receives playback events from the player it is registered with and writes each one to the debug
 * log under one tag, with errors at error level. State changes and errors carry time(), the
 * seconds since this logger was made; the other events log only their values. The track selector
 * is used only to tell whether any tracks are mapped.
 */
package com.brivenia.appypie.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs the player's events, each with the seconds since the logger was made.
 */
public class EventLogger implements ExoPlayer.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataOutput, DefaultDrmSessionManager.EventListener,
        ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {

  private static final String TAG = "EventLogger";

  private final MappingTrackSelector trackSelector;
  /**
   * elapsedRealtime keeps counting through sleep and ignores changes to the wall clock.
   */
  private final long startTimeMs;

  public EventLogger(MappingTrackSelector trackSelector) {
    this.trackSelector = trackSelector;
    startTimeMs = SystemClock.elapsedRealtime();
  }

  private String time() {
    // Two decimals in the default locale, e.g. 1534 ms gives "1.53", or "1,53" where the comma is
    // the decimal sign.
    return String.format("%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
  }

  private static String stateName(int state) {
    // One letter per state, e.g. a playing stream logs "state [12.40, true, R]"; an unknown value
    // gives "?".
    switch (state) {
      case ExoPlayer.STATE_BUFFERING:
        return "B";
      case ExoPlayer.STATE_ENDED:
        return "E";
      case ExoPlayer.STATE_IDLE:
        return "I";
      case ExoPlayer.STATE_READY:
        return "R";
      default:
        return "?";
    }
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    Log.d(TAG, "loading [" + isLoading + "]");
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + stateName(state) + "]");
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    Log.d(TAG, "repeatMode [" + repeatMode + "]");
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    Log.d(TAG, "shuffleModeEnabled [" + shuffleModeEnabled + "]");
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    Log.d(TAG, "positionDiscontinuity [" + reason + "]");
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    Log.d(TAG, "playbackParameters [" + playbackParameters + "]");
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    Log.d(TAG, "timelineChanged [" + reason + "]");
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    // The exception goes to the log with its stack trace.
    Log.e(TAG, "playerFailed [" + time() + "]", e);
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    // Logs only whether mapped track info exists, not the tracks themselves.
    Log.d(TAG, "tracksChanged [" + (trackSelector.getCurrentMappedTrackInfo() == null
            ? "none mapped" : "mapped") + "]");
  }

  @Override
  public void onSeekProcessed() {
    Log.d(TAG, "seekProcessed");
  }
}
