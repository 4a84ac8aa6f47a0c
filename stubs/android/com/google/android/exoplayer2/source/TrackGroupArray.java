// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

/** The track groups of a renderer; MediaPlayer exposes none. */
public final class TrackGroupArray {

  public final int length = 0;
}
