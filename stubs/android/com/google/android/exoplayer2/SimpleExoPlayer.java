// Stand-in for the ExoPlayer 2 API as this app calls it; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the windows of a prepared source one after another, each through a MediaPlayer, and tells
 * its listeners (on the looper it was made on) of state changes and failures.
 */
public class SimpleExoPlayer implements ExoPlayer {

  private final Context context;
  private final Handler eventHandler;
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private MediaPlayer mediaPlayer;
  /** Whether mediaPlayer has prepared the current window. */
  private boolean prepared;
  private Uri[] windows = new Uri[0];
  private int windowIndex;
  /** Where the current window starts playing once prepared. */
  private long startPositionMs;
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;

  SimpleExoPlayer(Context context) {
    this.context = context.getApplicationContext();
    Looper looper = Looper.myLooper();
    eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
  }

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  // MediaPlayer reports no decoder, video or metadata events, so these listeners are not called.
  public void setAudioDebugListener(AudioRendererEventListener listener) {
  }

  public void setVideoDebugListener(VideoRendererEventListener listener) {
  }

  public void setMetadataOutput(MetadataOutput output) {
  }

  /**
   * Plays the source's windows from the first one, or from the window and position of the last
   * seekTo when resetPosition is false. Each prepare starts afresh, so resetState changes nothing.
   */
  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    windows = mediaSource.getWindowUris();
    if (resetPosition) {
      windowIndex = 0;
      startPositionMs = 0;
    }
    openWindow();
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    this.playWhenReady = playWhenReady;
    if (prepared && playbackState == STATE_READY) {
      if (playWhenReady) {
        mediaPlayer.start();
      } else {
        mediaPlayer.pause();
      }
    }
    setState(playbackState);
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  /** positionMs C.TIME_UNSET means the window's start. */
  public void seekTo(int windowIndex, long positionMs) {
    long position = positionMs == C.TIME_UNSET ? 0 : positionMs;
    if (prepared && windowIndex == this.windowIndex) {
      mediaPlayer.seekTo((int) position);
      return;
    }
    this.windowIndex = windowIndex;
    startPositionMs = position;
    if (mediaPlayer != null) {
      openWindow();
    }
  }

  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  public long getCurrentPosition() {
    return prepared ? mediaPlayer.getCurrentPosition() : startPositionMs;
  }

  /** A window of unknown length (a live stream) cannot be sought. */
  public boolean isCurrentWindowSeekable() {
    return prepared && mediaPlayer.getDuration() > 0;
  }

  /** MediaPlayer is the one renderer; it is taken as the audio renderer. */
  public int getRendererType(int index) {
    return C.TRACK_TYPE_AUDIO;
  }

  /** Stops playing for good; listeners hear nothing more. */
  public void release() {
    releaseMediaPlayer();
    listeners.clear();
    eventHandler.removeCallbacksAndMessages(null);
    playbackState = STATE_IDLE;
  }

  private void openWindow() {
    releaseMediaPlayer();
    mediaPlayer = new MediaPlayer();
    setState(STATE_BUFFERING);
    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startPositionMs > 0) {
          mp.seekTo((int) startPositionMs);
        }
        if (playWhenReady) {
          mp.start();
        }
        setState(STATE_READY);
      }
    });
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        if (windowIndex + 1 < windows.length) {
          windowIndex++;
          startPositionMs = 0;
          post(new Event() {
            @Override
            void tell(EventListener listener) {
              listener.onPositionDiscontinuity(0); // reason 0: one window ended, the next begins
            }
          });
          openWindow();
        } else {
          setState(STATE_ENDED);
        }
      }
    });
    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new IOException("MediaPlayer error " + what + " (" + extra + ")"));
        return true;
      }
    });
    try {
      mediaPlayer.setDataSource(context, windows[windowIndex]);
      mediaPlayer.prepareAsync();
    } catch (IOException e) {
      fail(e);
    } catch (IllegalArgumentException | SecurityException e) {
      fail(new IOException(e));
    }
  }

  private void fail(IOException cause) {
    releaseMediaPlayer();
    setState(STATE_IDLE);
    final ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
    post(new Event() {
      @Override
      void tell(EventListener listener) {
        listener.onPlayerError(error);
      }
    });
  }

  private void releaseMediaPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
  }

  private void setState(final int state) {
    playbackState = state;
    final boolean ready = playWhenReady;
    post(new Event() {
      @Override
      void tell(EventListener listener) {
        listener.onPlayerStateChanged(ready, state);
      }
    });
  }

  /** Events reach the listeners later, on the player's looper, as they do from a real player. */
  private void post(final Event event) {
    eventHandler.post(new Runnable() {
      @Override
      public void run() {
        for (EventListener listener : listeners) {
          event.tell(listener);
        }
      }
    });
  }

  private abstract static class Event {
    abstract void tell(EventListener listener);
  }
}
