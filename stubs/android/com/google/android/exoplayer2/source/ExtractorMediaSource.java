// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A plain media file or stream (mp3, aac, ogg, ...): one window. */
public final class ExtractorMediaSource implements MediaSource {

  /** Load errors reach the player's listeners as onPlayerError; nothing calls this listener. */
  public interface EventListener {
  }

  private final Uri uri;

  public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
      DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
    this.uri = uri;
  }

  @Override
  public Uri[] getWindowUris() {
    return new Uri[] {uri};
  }
}
