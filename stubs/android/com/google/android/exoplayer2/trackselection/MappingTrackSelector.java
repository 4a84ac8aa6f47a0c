// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Maps tracks to renderers. MediaPlayer chooses its tracks itself, so none is ever mapped here. */
public abstract class MappingTrackSelector {

  /** The mapping of the current tracks, or null while none is mapped (always, here). */
  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return null;
  }

  /** A mapping of tracks to renderers; the stand-in makes none. */
  public static final class MappedTrackInfo {

    public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
    public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;

    /** The number of renderers. */
    public final int length = 0;

    private MappedTrackInfo() {}

    public TrackGroupArray getTrackGroups(int rendererIndex) {
      throw new IndexOutOfBoundsException("No renderer " + rendererIndex);
    }

    public int getTrackTypeRendererSupport(int trackType) {
      return RENDERER_SUPPORT_NO_TRACKS;
    }
  }
}
