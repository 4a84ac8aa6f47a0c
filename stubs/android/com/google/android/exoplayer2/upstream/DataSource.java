// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Reads media data; MediaPlayer reads its own, so only the factory the app hands over. */
public interface DataSource {

  interface Factory {
  }
}
