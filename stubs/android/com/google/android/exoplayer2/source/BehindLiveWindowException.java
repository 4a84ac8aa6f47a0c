// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** The player fell behind what a live stream still offers. */
public final class BehindLiveWindowException extends IOException {
}
