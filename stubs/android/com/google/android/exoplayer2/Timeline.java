// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** The windows of the prepared media; the stand-in reports no timeline changes. */
public abstract class Timeline {
}
