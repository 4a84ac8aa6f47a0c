// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.mediacodec;

/** Only the failure the app looks for. */
public final class MediaCodecUtil {

  private MediaCodecUtil() {}

  /** Asking the device for its decoders failed. */
  public static class DecoderQueryException extends Exception {
  }
}
