// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A SmoothStreaming stream: one window, which MediaPlayer plays if it can. */
public final class SsMediaSource implements MediaSource {

  private final Uri uri;

  public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
      DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
      AdaptiveMediaSourceEventListener eventListener) {
    this.uri = manifestUri;
  }

  @Override
  public Uri[] getWindowUris() {
    return new Uri[] {uri};
  }
}
