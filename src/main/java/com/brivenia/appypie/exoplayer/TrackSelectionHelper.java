package com.brivenia.appypie.exoplayer;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Keeps the player's track selector and the factory of adaptive selections, for choosing tracks
 * by hand; the audio player only makes one.
 */
public class TrackSelectionHelper {

  private final MappingTrackSelector selector;
  private final TrackSelection.Factory adaptiveTrackSelectionFactory;

  public TrackSelectionHelper(MappingTrackSelector selector,
                              TrackSelection.Factory adaptiveTrackSelectionFactory) {
    this.selector = selector;
    this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
  }
}
