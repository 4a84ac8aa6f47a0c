// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A DASH stream (.mpd): one window, which MediaPlayer plays if it can. */
public final class DashMediaSource implements MediaSource {

  private final Uri uri;

  public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
      DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
      AdaptiveMediaSourceEventListener eventListener) {
    this.uri = manifestUri;
  }

  @Override
  public Uri[] getWindowUris() {
    return new Uri[] {uri};
  }
}
