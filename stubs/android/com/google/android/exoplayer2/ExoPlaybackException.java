// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure: TYPE_SOURCE when a source cannot be loaded or played. */
public final class ExoPlaybackException extends Exception {

  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_RENDERER = 1;

  /** TYPE_SOURCE or TYPE_RENDERER. */
  public final int type;

  private ExoPlaybackException(int type, Throwable cause) {
    super(cause);
    this.type = type;
  }

  public static ExoPlaybackException createForSource(IOException cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause);
  }

  /** The cause of a TYPE_SOURCE failure. */
  public IOException getSourceException() {
    if (type != TYPE_SOURCE) {
      throw new IllegalStateException();
    }
    return (IOException) getCause();
  }

  /** The cause of a TYPE_RENDERER failure. */
  public Exception getRendererException() {
    if (type != TYPE_RENDERER) {
      throw new IllegalStateException();
    }
    return (Exception) getCause();
  }
}
