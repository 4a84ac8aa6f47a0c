// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Buffering is MediaPlayer's own; this only stands where the app hands a load control over. */
public class DefaultLoadControl {
}
