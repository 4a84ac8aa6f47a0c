// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * The DRM set-up as the app builds it. MediaPlayer here plays clear media only, so no session is
 * opened and the listener is never called.
 */
public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

  public interface EventListener {
  }

  private final UUID uuid;
  private final FrameworkMediaDrm mediaDrm;
  private final HttpMediaDrmCallback callback;

  public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
      HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
      EventListener eventListener) {
    this.uuid = uuid;
    this.mediaDrm = mediaDrm;
    this.callback = callback;
  }
}
