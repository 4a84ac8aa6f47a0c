package com.brivenia.appypie.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The app's one link to the radio service: binds it and hands it the stream to play or pause.
 */
public class RadioManager {

    // Broadcast actions of RadioService, registered for by RadioActivity
    public static final String UPDATE_METADATA = "com.brivenia.appypie.radio.UPDATE_METADATA";
    public static final String UPDATE_TIMER = "com.brivenia.appypie.radio.UPDATE_TIMER";
    public static final String UPDATE_ALBUM = "com.brivenia.appypie.radio.UPDATE_ALBUM";

    private static RadioManager instance = null;
    private static RadioService service;

    private final Context context;
    public boolean serviceBound;

    private RadioManager(Context context) {
        this.context = context;
        serviceBound = false;
    }

    public static RadioManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new RadioManager(appContext);
        }
        return instance;
    }

    public static RadioService getService() {
        return service;
    }

    public void playOrPause(String streamUrl) {
        if (service != null) {
            service.playOrPause(streamUrl);
        }
    }

    public boolean isCurrentSongPlaying(String streamUrl) {
        return service != null && service.isPlaying() && streamUrl.equals(service.getStreamUrl());
    }

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
            // a service that is only bound ends with its last binding
            service = null;
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof RadioService.LocalBinder) {
                service = ((RadioService.LocalBinder) binder).getService();
                serviceBound = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            service = null;
        }
    };
}
