// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** The tracks picked from a group; MediaPlayer picks its own. */
public interface TrackSelection {

  interface Factory {
  }
}
