// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Measures the bandwidth of loads; MediaPlayer does its own loading, so nothing is measured. */
public final class DefaultBandwidthMeter {
}
