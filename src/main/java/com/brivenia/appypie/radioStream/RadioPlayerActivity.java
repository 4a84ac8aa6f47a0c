package com.brivenia.appypie.radioStream;

import android.app.Activity;

/**
 * The older radio screen; nothing starts it now. Its statics tell StaticData which player
 * the music notification belongs to.
 */
public class RadioPlayerActivity extends Activity {

    public static AudioSignal audioSignal;
    // name of the screen that plays the radio ("RadioActivity", or "RadioPlayerActivity")
    public static String checkradioflag = "";
    // 1 while the music notification shows its Play button
    public static int radioflag;
}
