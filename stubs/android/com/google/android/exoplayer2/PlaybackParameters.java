// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Speed and pitch; the stand-in never changes them, so it reports none. */
public final class PlaybackParameters {
}
