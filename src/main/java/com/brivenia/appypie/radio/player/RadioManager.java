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

    private static RadioService service;
    // screens whose binding is up; the service is dropped with the last one
    private static int boundScreens;

    private final Context context;
    public boolean serviceBound;

    private RadioManager(Context context) {
        this.context = context;
        serviceBound = false;
    }

    /** Each screen gets a binding of its own, so that one screen's unbind leaves the others bound. */
    public static RadioManager getInstance(Context context) {
        return new RadioManager(context.getApplicationContext());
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
            unbound();
        }
    }

    private void unbound() {
        if (serviceBound) {
            serviceBound = false;
            // a service that is only bound ends with its last binding
            if (--boundScreens == 0) {
                service = null;
            }
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof RadioService.LocalBinder) {
                service = ((RadioService.LocalBinder) binder).getService();
                if (!serviceBound) {
                    boundScreens++;
                }
                serviceBound = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            unbound();
        }
    };
}
