// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** HTTP sources with the app's user agent; MediaPlayer does the loading itself. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

  private final String userAgent;

  public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    this.userAgent = userAgent;
  }
}
