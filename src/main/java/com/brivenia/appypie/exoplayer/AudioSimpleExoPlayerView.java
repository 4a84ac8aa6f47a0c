/*
 * Shows the artwork filling the view, with a play/pause button at the bottom center. The button
 * stays hidden until setPlayer supplies a player. Clicks and media keys both act on the player's
 * playWhenReady, so this view keeps no play state of its own.
 */
package com.brivenia.appypie.exoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivenia.appypie.R;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The audio player's view: the artwork, with a play/pause control for the player over it.
 */
public class AudioSimpleExoPlayerView extends FrameLayout {

  private final ImageView artworkView;
  private final Button playPause;
  private SimpleExoPlayer player;

  public AudioSimpleExoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
    artworkView = new ImageView(context);
    artworkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    playPause = new Button(context);
    playPause.setText(R.string.play_pause);
    playPause.setVisibility(View.GONE);
    playPause.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (player != null) {
          // Flips the state: a playing player pauses, a paused one plays.
          player.setPlayWhenReady(!player.getPlayWhenReady());
        }
      }
    });
    addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
  }

  /** The player the control plays and pauses; the control shows once there is one. */
  public void setPlayer(SimpleExoPlayer player) {
    this.player = player;
    showController();
  }

  public void setDefaultArtwork(Bitmap artwork) {
    artworkView.setImageBitmap(artwork);
  }

  public void showController() {
    // Passing null to setPlayer hides the button again.
    playPause.setVisibility(player != null ? View.VISIBLE : View.GONE);
  }

  /** Plays or pauses on the media keys; returns whether the key was one of them. */
  public boolean dispatchMediaKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    // Any other key, or no player, is left for the caller to handle.
    if (player == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE)) {
      return false;
    }
    // Both down and up of a media key are consumed, but only the down acts: PLAY plays, PAUSE
    // pauses and PLAY_PAUSE flips, e.g. it pauses while playing.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      player.setPlayWhenReady(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
              || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && !player.getPlayWhenReady()));
    }
    return true;
  }
}
