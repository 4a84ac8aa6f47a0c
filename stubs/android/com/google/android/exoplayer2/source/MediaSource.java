// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Media for the player to prepare. */
public interface MediaSource {

  /** Stand-in only: the Uri of each window, in playing order, for MediaPlayer to play. */
  Uri[] getWindowUris();
}
