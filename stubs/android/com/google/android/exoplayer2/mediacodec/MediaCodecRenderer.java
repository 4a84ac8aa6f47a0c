// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.mediacodec;

/** Only the failure the app looks for; MediaPlayer picks its own decoders. */
public abstract class MediaCodecRenderer {

  /** No decoder could be made for a format. */
  public static class DecoderInitializationException extends Exception {
    /** The format's MIME type. */
    public String mimeType;
    /** Whether a secure decoder was needed. */
    public boolean secureDecoderRequired;
    /** The decoder that failed, or null if none was found. */
    public String decoderName;
  }
}
