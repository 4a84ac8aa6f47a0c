package com.brivenia.appypie.radioStream;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageButton;

/**
 * The older audio screen; nothing starts it now. Its statics are the player that
 * StaticData and RemoteControlReciever control when it is set.
 */
public class AudioPlayerActivity extends Activity {

    public static MediaPlayer mp;
    public static ImageButton btnPlay;
    // 1 while the music notification shows its Play button
    public static int flagPlay;
}
