// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** Opens DRM sessions for protected media of crypto type T. */
public interface DrmSessionManager<T> {
}
