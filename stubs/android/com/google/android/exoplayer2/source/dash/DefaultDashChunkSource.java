// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** MediaPlayer loads the chunks itself; only the factory the app names. */
public final class DefaultDashChunkSource {

  private DefaultDashChunkSource() {}

  public static final class Factory {

    public Factory(DataSource.Factory dataSourceFactory) {
    }
  }
}
