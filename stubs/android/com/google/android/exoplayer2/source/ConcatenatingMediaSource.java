// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays its sources' windows one after another. */
public final class ConcatenatingMediaSource implements MediaSource {

  private final MediaSource[] mediaSources;

  public ConcatenatingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
  }

  @Override
  public Uri[] getWindowUris() {
    List<Uri> uris = new ArrayList<>();
    for (MediaSource source : mediaSources) {
      uris.addAll(Arrays.asList(source.getWindowUris()));
    }
    return uris.toArray(new Uri[0]);
  }
}
