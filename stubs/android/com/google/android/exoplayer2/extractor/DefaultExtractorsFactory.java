// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/** MediaPlayer reads the containers itself; this stands where the app names the extractors. */
public final class DefaultExtractorsFactory {
}
