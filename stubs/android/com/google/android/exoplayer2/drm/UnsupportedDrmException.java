// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** The device cannot give the DRM asked for. */
public final class UnsupportedDrmException extends Exception {

  /** The device does not support the scheme. */
  public static final int REASON_UNSUPPORTED_SCHEME = 1;
  /** The scheme is supported, but making its MediaDrm failed. */
  public static final int REASON_INSTANTIATION_ERROR = 2;

  public final int reason;

  public UnsupportedDrmException(int reason, Exception cause) {
    super(cause);
    this.reason = reason;
  }
}
