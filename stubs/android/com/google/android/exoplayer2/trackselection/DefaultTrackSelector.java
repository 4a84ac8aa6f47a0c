// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {

  public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
  }
}
