// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.metadata;

/** MediaPlayer reports no such events, so nothing calls this listener. */
public interface MetadataOutput {
}
