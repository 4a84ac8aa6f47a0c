// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** The selections of each renderer; MediaPlayer makes its own, so none are reported. */
public final class TrackSelectionArray {
}
