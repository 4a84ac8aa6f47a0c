/*
 * Handles the music notification's three button actions by acting on whichever players exist: the
 * RadioService held by RadioManager, and the static MediaPlayer of AudioPlayerActivity. Pause and
 * Play touch each player only when it is in the opposite state. Download_Cancelled stops all
 * players through StaticData and then removes the notification.
 */
package com.brivenia.appypie.radioStream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivenia.appypie.radio.player.RadioManager;
import com.brivenia.appypie.radio.player.RadioService;
import com.brivenia.appypie.utils.StaticData;

/**
 * The music notification's buttons: Download_Pause, Download_Play and Download_Cancelled.
 */
public class RemoteControlReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null when no screen holds a binding; then only the static player can be acted on.
        RadioService service = RadioManager.getService();
        if ("Download_Pause".equals(action)) {
            if (service != null && service.isPlaying()) {
                // the service re-posts the notification with its Play button
                service.pause();
            }
            // The static player gets its own check, so both players are handled when both exist.
            if (AudioPlayerActivity.mp != null && AudioPlayerActivity.mp.isPlaying()) {
                AudioPlayerActivity.mp.pause();
                StaticData.UpdateNotificationMusic1(context, StaticData.artistname, StaticData.artisttrack);
            }
        } else if ("Download_Play".equals(action)) {
            // No state check is needed: resume itself does nothing unless the service is PAUSED
            // with a player.
            if (service != null) {
                // the service re-posts the notification with its Pause button
                service.resume();
            }
            if (AudioPlayerActivity.mp != null && !AudioPlayerActivity.mp.isPlaying()) {
                AudioPlayerActivity.mp.start();
                StaticData.UpdateNotificationMusic1(context, StaticData.artistname, StaticData.artisttrack);
            }
        } else if ("Download_Cancelled".equals(action)) {
            // Players are stopped before the notification is removed.
            StaticData.stopAllMediaPlayer(context);
            StaticData.removeNotification(context);
        }
    }
}
