// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Local files, assets and content Uris, and the given factory for network Uris. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

  private final DataSource.Factory baseDataSourceFactory;

  public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
      DataSource.Factory baseDataSourceFactory) {
    this.baseDataSourceFactory = baseDataSourceFactory;
  }
}
