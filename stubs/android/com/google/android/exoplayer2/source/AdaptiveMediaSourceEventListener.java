// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

/** Load errors reach the player's listeners as onPlayerError; nothing calls this listener. */
public interface AdaptiveMediaSourceEventListener {
}
