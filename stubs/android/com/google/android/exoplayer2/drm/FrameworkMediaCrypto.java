// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** The crypto type of the platform's MediaDrm. */
public final class FrameworkMediaCrypto {
}
