// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Adapts the picked track to the measured bandwidth; MediaPlayer does its own adapting. */
public final class AdaptiveTrackSelection {

  private AdaptiveTrackSelection() {}

  public static final class Factory implements TrackSelection.Factory {

    public Factory(DefaultBandwidthMeter bandwidthMeter) {
    }
  }
}
