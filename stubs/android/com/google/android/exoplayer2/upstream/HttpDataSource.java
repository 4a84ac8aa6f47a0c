// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Reads media data over HTTP; MediaPlayer reads its own. */
public interface HttpDataSource extends DataSource {

  interface Factory extends DataSource.Factory {
  }
}
