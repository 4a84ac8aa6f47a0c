package com.brivenia.appypie.radioStream;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The older radio stream service (RadioPlayerActivity.audioSignal); nothing in this app starts it now.
 * Other screens stop it before they play.
 */
public class AudioSignal extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void stop() {
        stopSelf();
    }
}
